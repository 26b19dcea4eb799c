/*
 * A reply with no body: read and write do nothing and the length is 0, so only the message code
 * identifies it.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Confirms a {@link PauseRequestMessage}: the peer sends no data until resumed. It has no body.
 */
public class PauseReplyMessage extends Message {

   /**
    * Nothing follows the header, so nothing may be read here or the next message would be
    * misaligned.
    */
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
      return MessageFactory.PAUSE_REPLY_MESSAGE_CODE;
   }
}
