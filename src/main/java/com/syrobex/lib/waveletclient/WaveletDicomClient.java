package com.syrobex.lib.waveletclient;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.j2cprotocol.Message;
import com.syrobex.lib.j2cprotocol.State;
import com.syrobex.tools.lib.datasupplier.DataSupplierListProducer;

import java.util.List;

/**
 * Client that only ever sends a connect request; after that it has nothing to send and does no
 * per-iteration work.
 */
public class WaveletDicomClient extends AbstractWaveletClient {

        /**
         * Null when built by the three-argument constructor.
         */
        private String mSopInstanceUid; // can be null
        private List<DicomObjectSupplier> mDicomObjectList;

        // we test the wavelet client only by making sure it can make a connection to the wavelet server
        // and get a response
        private boolean mTestClient = false;

        public WaveletDicomClient(
                                  ProxyClient proxyClient,
                                  String seriesUid,
                                  String sopInstanceUid,
                                  DataSupplierListProducer<DicomObject> dicomObjectListProducer) {

                super(proxyClient, seriesUid, new ClientMessageFactory(dicomObjectListProducer));

                mSopInstanceUid = sopInstanceUid;
        }

        public WaveletDicomClient(
                                  ProxyClient proxyClient,
                                  String seriesUid,
                                  DataSupplierListProducer<DicomObject> dicomObjectListProducer) {

                // Same as the four-argument form, with no SOP instance UID.
                this(proxyClient, seriesUid, null, dicomObjectListProducer);
        }

        /**
         * We only test the wavelet client by printing debug messages and receiving the first message.
         * We never process the DICOM objects.
         * @param test
         */
        public void setTestClient( boolean test ) {
                mTestClient = test;
        }

        public boolean isTestClient() {

                return mTestClient;
        }

        @Override
        protected Message createOutgoingMessage() {

                // The connect request is produced only while UNCONNECTED. The state is advanced
                // before returning it, so any call made once the state has left UNCONNECTED
                // returns null.
                if ( getState() == State.UNCONNECTED ) {
                        debug( "Sending connect request" );
                        advanceState( null );
                        return createConnectRequestMessage();
                }
                else {
                    // the CLIENT is never waiting to reply
                    return null;
                }
        }

        /**
         * Nothing to do between iterations.
         */
        @Override
        protected void handleNextIteration() {
        }

        public String getSopInstanceUid() {

                return mSopInstanceUid;
        }

        public void setDicomObjects(List<DicomObjectSupplier> dicomObjects) {

            mDicomObjectList = dicomObjects;
        }

        public List<DicomObjectSupplier> getDicomObjectList() {

            return mDicomObjectList;
        }
}
