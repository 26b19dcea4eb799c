/*
 * Marks the end of one image's header data. The body is a single big endian int, the image index.
 * The message is ready only after this one arrives.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * All Kakadu codestream headers of one image have been sent, so decoding can start. Body: the image index (int).
 */
public class KduHeaderCompleteMessage extends ImageMessage {

   /**
    * This constructor leaves the index unset so that read can fill it in when the message arrives.
    */
   public KduHeaderCompleteMessage() {
   }

   public KduHeaderCompleteMessage(int imageIndex) {
      super(imageIndex);
   }

   @Override
   public void read(DataInputStream dataInput) throws IOException, J2cProtocolException {
      setImageIndex(dataInput.readInt());
   }

   @Override
   public void write(DataOutputStream dataOutput) throws IOException, J2cProtocolException {
      dataOutput.writeInt(getImageIndex());
   }

   @Override
   public int getLength() {
      // Four bytes, for the one int that write puts on the stream and read takes back.
      return 4;
   }

   @Override
   public int getCode() {
      return MessageFactory.KDU_HEADER_COMPLETE_MESSAGE_CODE;
   }
}
