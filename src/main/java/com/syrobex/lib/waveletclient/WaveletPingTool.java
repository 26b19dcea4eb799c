package com.syrobex.lib.waveletclient;

import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.Debug;

/**
 * Pings the wavelet server.
 *
 */
public class WaveletPingTool {

    private final int mTimeout;
    private final Debug mDebug;

    public WaveletPingTool(int timeout, Debug debug) {

        mTimeout = timeout;
        mDebug = debug;
    }

    /**
     * pings a wavelet server
     * @param connectInfo wavelet connection parameters
     * @throws WaveletPingException if wavelet ping fails
     */
    public void ping( WaveletConnectionParameters connectInfo )
            throws
            WaveletPingException, J2cProtocolException
    {
        mDebug.printTrace( "WaveletPingTool.ping(): pinging " + connectInfo );

        // The timeout is set before connecting so that every read in the exchange is bounded by
        // it.
        ProxyClient proxyClient = new ProxyClient( connectInfo );
        proxyClient.setReadTimeout( mTimeout );
        proxyClient.connect();

        // VERY IMPORTANT: make sure we use a bogus UID here,
        // otherwise we WILL LOAD a series that we don't need
        //
        String seriesUid = "bogus.series.uid";
        // The expected description checked below is built from this same seriesUid, so changing
        // one means changing the other.
        WaveletDicomClient waveletClient = new WaveletDicomClient
                ( proxyClient, seriesUid, "bogus.sop.instance.uid",
                  DicomObjectSupplierListProducerFactory.create() );

        // make sure to set the test client flag to true
        waveletClient.setTestClient( true );

        waveletClient.setDebug( mDebug );
        // A good ping means the server answers with a disconnect that refuses the bogus series.
        waveletClient.serviceAssociation();

        DisconnectMessage incomingMessage = waveletClient.getDisconnectMessage();

        // No disconnect message means the server gave no usable answer.
        if ( incomingMessage == null ) {
            throw new WaveletPingException( "WaveletServer returned a null message for " + seriesUid );
        }

        // the expected status is 1
        int status = incomingMessage.getStatus();
        // Only status 1 is accepted; any other value fails the ping.
        if ( status != 1 ) {

            throw new WaveletPingException
                ( "WaveletServer returned a message status of " + status +
                  " but we expected a status of " +
                  1 +
                  " for seriesUid " +
                  seriesUid );
        }

        // the reason/description of the message should be the follows:
        String description = incomingMessage.getDescription();
        String expectedDescription = "Unable to open series: " + seriesUid;
        // The comparison is exact, so any other wording from the server fails the ping.
        if ( ! description.equals( expectedDescription ) ) {

            // illogical response from WaveletServer
            throw new WaveletPingException
                ( "WaveletServer returned a message descrption of "
                  + "\"" + description + "\""
                  + " but we expected the message: "
                  + "\"" + expectedDescription + "\"" );
        }
    }
}
