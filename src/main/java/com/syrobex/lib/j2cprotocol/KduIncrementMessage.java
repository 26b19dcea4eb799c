/*
 * Carries one increment of codestream bytes for an image. The body layout is inherited, so the
 * message code alone tells it apart from header data.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * An increment of Kakadu codestream data (precinct data-bins) of one image. Body as {@link ImageBufferMessage}: length, image index, data.
 */
public class KduIncrementMessage extends ImageBufferMessage {

   /** For reading into the given buffer. */
   public KduIncrementMessage(byte[] buffer) {
      super(buffer);
   }

   /** For sending {@code length} bytes of the buffer for an image. */
   public KduIncrementMessage(byte[] buffer, int imageIndex, int length) {
      super(buffer, imageIndex, length);
   }

   /**
    * This code is the only member this class adds to the shared buffer body.
    */
   @Override
   public int getCode() {
      return MessageFactory.KDU_INCREMENT_MESSAGE_CODE;
   }
}
