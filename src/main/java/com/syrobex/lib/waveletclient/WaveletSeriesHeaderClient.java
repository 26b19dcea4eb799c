/*
 * Runs a short association that only connects and waits for the series header. getSeriesHeader
 * opens the proxy connection and services the association until setSeriesHeader stores the header
 * and queues a normal disconnect. It then closes both the client and the connection and returns
 * what was stored.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.Message;
import com.syrobex.lib.j2cprotocol.State;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeader;

/**
 * A client that fetches only the series header of a series and then disconnects.
 */
public class WaveletSeriesHeaderClient extends AbstractWaveletClient {

   /**
    * Volatile, so a header stored by one thread is seen by a reader on another.
    */
   private volatile XmlSeriesHeader mSeriesHeader;

   public WaveletSeriesHeaderClient(ProxyClient proxyClient, String seriesUid) {
      super(proxyClient, seriesUid);
   }

   /**
    * Connects, reads the header and disconnects.
    *
    * @param timeoutMillis read timeout of the connection
    * @return the header, or null when the server sent none
    */
   public static XmlSeriesHeader getSeriesHeader(WaveletConnectionParameters parameters, String seriesUid,
         int timeoutMillis) throws J2cProtocolException {
      ProxyClient proxyClient = new ProxyClient(parameters);
      proxyClient.setReadTimeout(timeoutMillis);
      proxyClient.connect();
      WaveletSeriesHeaderClient client = new WaveletSeriesHeaderClient(proxyClient, seriesUid);
      // The connection is open before the client exists; if connect throws, there is nothing to
      // close.
      try {
         client.serviceAssociation();
      } finally {
         client.close();
         proxyClient.close();
      }
      return client.getSeriesHeader();
   }

   public XmlSeriesHeader getSeriesHeader() {
      return mSeriesHeader;
   }

   /** Keeps the header and ends the association. */
   void setSeriesHeader(XmlSeriesHeader seriesHeader) {
      mSeriesHeader = seriesHeader;
      setDisconnectMessage(new DisconnectMessage(Association.NORMAL_STATUS, "Series header received"));
   }

   @Override
   protected Message createOutgoingMessage() {
      if (getState() == State.UNCONNECTED) {
         debug("Sending connect request");
         // The state advances before the request is returned, so later calls return null and the
         // connect request goes out only once.
         advanceState(null);
         return createConnectRequestMessage();
      }
      // Apart from the connect request, this client sends nothing of its own.
      return null;
   }

   @Override
   protected void handleNextIteration() {
   }
}
