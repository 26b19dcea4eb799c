/*
 * Delivers a received bitmap overlay (SOP instance UID, overlay number and compressed bitmap)
 * straight to WaveletClient.bitmapOverlayDataReceived on the thread that processes messages,
 * without queuing an image task.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.BitmapOverlayMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

/**
 * Bitmap overlay data of an image, passed to the client's listener.
 */
class ClientBitmapOverlayMessage extends BitmapOverlayMessage {

   @Override
   public void process(Association association) throws J2cProtocolException {
      // An association that isn't a WaveletClient ignores the message rather than failing.
      if (association instanceof WaveletClient) {
         ((WaveletClient) association).bitmapOverlayDataReceived(getSopInstanceUid(), getOverlayNumber(),
            getCompressedBitmap());
      }
   }
}
