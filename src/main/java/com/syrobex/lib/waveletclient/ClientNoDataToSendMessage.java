/*
 * Tells a WaveletClient association that all the data it requested has arrived.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.NoDataToSendMessage;

/**
 * The server has sent all data asked for; the client manager may drop the connection.
 */
class ClientNoDataToSendMessage extends NoDataToSendMessage {

   @Override
   public void process(Association association) throws J2cProtocolException {
      // Any other kind of association is skipped rather than cast, so the message has no effect
      // there.
      if (association instanceof WaveletClient) {
         ((WaveletClient) association).allRequestedDataReceived();
      }
   }
}
