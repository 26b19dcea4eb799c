/*
 * Carries one image's header bytes. The framing, buffer handling and image index are all
 * inherited, and only the message code sets it apart from other buffer messages.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * Kakadu codestream header data of one image. Body as {@link ImageBufferMessage}: length, image index, data.
 */
public class KduHeaderMessage extends ImageBufferMessage {

   /** For reading into the given buffer. */
   public KduHeaderMessage(byte[] buffer) {
      super(buffer);
   }

   /** For sending {@code length} bytes of the buffer for an image. */
   public KduHeaderMessage(byte[] buffer, int imageIndex, int length) {
      super(buffer, imageIndex, length);
   }

   @Override
   public int getCode() {
      return MessageFactory.KDU_HEADER_MESSAGE_CODE;
   }
}
