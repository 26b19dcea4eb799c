/*
 * Requests a region of an image. The data bytes are meant to be a 32-byte serialized
 * RegionOfInterest, and the body layout is inherited from the buffer message.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * Asks for the data of a region of interest of one image; the data is the serialized {@link RegionOfInterest}. Body as {@link ImageBufferMessage}: length, image index, data.
 */
public class RoiRequestMessage extends ImageBufferMessage {

   /** For reading into the given buffer. */
   public RoiRequestMessage(byte[] buffer) {
      super(buffer);
   }

   /** For sending {@code length} bytes of the buffer for an image. */
   public RoiRequestMessage(byte[] buffer, int imageIndex, int length) {
      super(buffer, imageIndex, length);
   }

   @Override
   public int getCode() {
      return MessageFactory.ROI_REQUEST_MESSAGE_CODE;
   }
}
