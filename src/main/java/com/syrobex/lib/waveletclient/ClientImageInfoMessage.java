/*
 * Reacts to an image announcement by having the WaveletClient create the streaming image under the
 * given index. Later data and completion messages find the image by that same index through
 * getStreamingImage, so they only find it once this message has been processed.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.ImageInfoMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

/**
 * Announces an image: the client creates its streaming image with the format, size and
 * properties given.
 */
class ClientImageInfoMessage extends ImageInfoMessage {

   @Override
   public void process(Association association) throws J2cProtocolException {
      WaveletClient client = (WaveletClient) association;
      client.createStreamingImage(getImageFormat(), new ImageId(getImageIndex()), getImageCompressedSize(),
         getImageProperties());
   }
}
