/*
 * Turns the server's connect reply into the client's first request. createAnswerMessage checks
 * which kind of association received the reply, builds the matching request from that client's
 * UIDs, and logs the step through the client's debug output.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.AnswerableMessage;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.ConnectReplyMessage;
import com.syrobex.lib.j2cprotocol.DicomRequestMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.Message;
import com.syrobex.lib.j2cprotocol.SeriesRequestMessage;

/**
 * The client's connect reply: answered with the client's request, for DICOM objects from a
 * {@link WaveletDicomClient} and for the series stream otherwise.
 */
class ClientConnectReplyMessage extends ConnectReplyMessage implements AnswerableMessage {

   @Override
   public Message createAnswerMessage(Association association) throws J2cProtocolException {
      // This check comes before the AbstractWaveletClient one, so a WaveletDicomClient gets a
      // DICOM request even if it is also an AbstractWaveletClient.
      if (association instanceof WaveletDicomClient) {
         WaveletDicomClient client = (WaveletDicomClient) association;
         client.debug("Connected; requesting DICOM objects of series " + client.getSeriesUid());
         return new DicomRequestMessage(client.getSeriesUid(), client.getSopInstanceUid());
      }
      if (association instanceof AbstractWaveletClient) {
         AbstractWaveletClient client = (AbstractWaveletClient) association;
         client.debug("Connected; requesting series " + client.getSeriesUid());
         return new SeriesRequestMessage(client.getSeriesUid());
      }
      // No other association can be answered, so the exchange fails with a protocol exception
      // instead of sending nothing.
      throw new J2cProtocolException("Connect reply received by an unexpected association: " + association);
   }
}
