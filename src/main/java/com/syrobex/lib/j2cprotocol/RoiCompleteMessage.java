/*
 * Reports a finished region for an image. The data bytes are meant to be produced by
 * RegionOfInterest.serialize and read back with deserialize. The body layout is inherited, and
 * only the code sets this message apart.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * The data of a requested region of interest has all been sent; the data is the serialized {@link RegionOfInterest}. Body as {@link ImageBufferMessage}: length, image index, data.
 */
public class RoiCompleteMessage extends ImageBufferMessage {

   /** For reading into the given buffer. */
   public RoiCompleteMessage(byte[] buffer) {
      super(buffer);
   }

   /** For sending {@code length} bytes of the buffer for an image. */
   public RoiCompleteMessage(byte[] buffer, int imageIndex, int length) {
      super(buffer, imageIndex, length);
   }

   @Override
   public int getCode() {
      return MessageFactory.ROI_COMPLETE_MESSAGE_CODE;
   }
}
