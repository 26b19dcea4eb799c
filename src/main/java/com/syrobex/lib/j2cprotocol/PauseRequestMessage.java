/*
 * A request with no body. When processed it passes control to the association's pause handler.
 * Because it is answerable, it also produces a PauseReplyMessage to send back.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the peer to stop sending data until a {@link ResumeRequestMessage}; answered by a {@link PauseReplyMessage}. It has no body.
 */
public class PauseRequestMessage extends Message implements AnswerableMessage {

   @Override
   public void read(DataInputStream dataInput) throws IOException, J2cProtocolException {
   }

   @Override
   public void write(DataOutputStream dataOutput) throws IOException, J2cProtocolException {
   }

   @Override
   public int getLength() {
      return 0;
   }

   @Override
   public int getCode() {
      return MessageFactory.PAUSE_REQUEST_MESSAGE_CODE;
   }

   @Override
   public void process(Association association) throws J2cProtocolException {
      // The pausing itself lives in Association; this message only dispatches to it.
      association.handlePauseRequest();
   }

   @Override
   public Message createAnswerMessage(Association association) throws J2cProtocolException {
      // The reply carries no state, so a fresh one is built each time and the association is not
      // consulted.
      return new PauseReplyMessage();
   }
}
