package Viewer.Load;

import MelvaVo.PacsSeriesLocation;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.waveletclient.AbstractWaveletClient;
import com.syrobex.lib.waveletclient.ProxyClient;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.WaveletDicomClient;
import com.syrobex.tools.lib.datasupplier.DataSupplierListProducer;

import java.util.List;

/**
 * Utility class to read the Series Header data for Wavelet seriess from the server.
 */
public class WaveletSeriesHeaderLoader {
    /**
     * Utility method to read Series header data from the Wavelet server.
     *
     * @param viewerSession The session used to load the series from.
     * @param seriesLocation The location of the series.
     * @param waveletProtocolId The protocol identifier passed to the Wavelet DICOM client.
     * @param dataSupplier SupplyDataFactory to help supply the DICOM data
     * @throws J2cProtocolException If there is an issue communicating with the Wavelet server.
     * @return A list of DICOM object suppliers for each instance/frame.
     */
    public static List<DicomObjectSupplier> loadSeriesHeaders(ViewerSession viewerSession,
            PacsSeriesLocation seriesLocation, String waveletProtocolId, DataSupplierListProducer<DicomObject> dataSupplier) throws J2cProtocolException {

        // Start of the load, used only for the duration shown in the trace log.
        long startTime = System.currentTimeMillis();
        WaveletConnectionParameters connectParameters = viewerSession.createWaveletParameters(seriesLocation.getHost());
        ProxyClient proxyClient = null;
        WaveletDicomClient waveletDicomClient = null;

        try {
            proxyClient = new ProxyClient(connectParameters);
            proxyClient.connect();
            // The parameters are read back after connect because the proxy client may have changed
            // the proxy type. The updated values are what the session saves and what the log
            // shows.
            connectParameters = proxyClient.getConnectionParameters();


            // if the connect parameters were updated, save them on the session
            if (connectParameters.proxyTypeModified())
                viewerSession.updateWaveletHosts(connectParameters);

            waveletDicomClient = new WaveletDicomClient(proxyClient, seriesLocation.getSeriesInstanceUid(),
                    waveletProtocolId, dataSupplier);
            waveletDicomClient.setDebug(AbstractWaveletClient.createIdentifiedDebug("WaveletSeriesHeaderLoader"));

            // The object list and disconnect message are read only after the association has been
            // serviced.
            waveletDicomClient.serviceAssociation();

            List<DicomObjectSupplier> result = waveletDicomClient.getDicomObjectList();

            // A null list counts as a protocol failure, not as an empty series.
            if (result == null) {
                throw new J2cProtocolException("Failed to read DICOM objects");
            }

            long endLoadTime = System.currentTimeMillis();
            Log.trace(">> Loaded DICOM series header info through WaveletDicomClient"
                    + ": Received " + result.size() + " DICOM objects"
                    + ". Took: " + (endLoadTime - startTime) + " ms"
                    + " for " + seriesLocation + " from " + connectParameters);

            DisconnectMessage disconnectMessage = waveletDicomClient.getDisconnectMessage();

            // A non-zero disconnect status fails the whole load even when objects were received. A
            // missing disconnect message or status 0 counts as success.
            if (disconnectMessage != null && disconnectMessage.getStatus() != 0) {
                throw new J2cProtocolException(disconnectMessage.getDescription());
            }

            return result;
        }
        finally {
            // Each client is closed on every path, including exceptions, but only if it was
            // created. The proxy client is closed before the DICOM client built on it.
            if (proxyClient != null) proxyClient.close();
            if (waveletDicomClient != null) waveletDicomClient.close();
        }
    }
}
