/*
 * A signal with no body: read and write touch no bytes and the length is 0, so only the message
 * code identifies it.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Tells the peer this side has nothing more to send for now. It has no body.
 */
public class NoDataToSendMessage extends Message {

   /**
    * Reading must consume nothing, or bytes belonging to the next message would be taken.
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
      return MessageFactory.NO_DATA_TO_SEND_MESSAGE_CODE;
   }
}
