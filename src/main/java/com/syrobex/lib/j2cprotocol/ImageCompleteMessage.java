/*
 * Marks the end of one image's data. Its body is only the image index, so read, write and
 * getLength all deal with a single 4-byte int, and the no-argument form leaves the index at -1
 * until read sets it.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * All data of one image has been sent. Body: the image index (int).
 */
public class ImageCompleteMessage extends ImageMessage {

   public ImageCompleteMessage() {
   }

   public ImageCompleteMessage(int imageIndex) {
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
      return 4;
   }

   @Override
   public int getCode() {
      return MessageFactory.IMAGE_COMPLETE_MESSAGE_CODE;
   }
}
