package com.syrobex.lib.j2cprotocol;

import com.google.common.base.Optional;

import java.io.File;

/**
 * Series header message variant for an image whose data is only partially streamed.
 */
public class PartialSeriesHeaderMessage extends SeriesHeaderMessage {
   
   /**
    * Constructor for {@link PartialSeriesHeaderMessage}.
    */
   public PartialSeriesHeaderMessage() {
      
   }
   
   /**
    * Constructor for {@link PartialSeriesHeaderMessage}.
    * 
    * @param imageCacheFile
    *           JPEG2000 image cache file.
    * @param blockSizeToStream
    *           Block size to stream to the converter.
    * @param bitsPerPixel
    *           Bits per pixel of image.
    * @param jpipOffset
    *           Offset defined inside file stored in a JPIP optimized way.
    * @param description
    *           A free form description of the image.
    */
   public PartialSeriesHeaderMessage(File imageCacheFile, long blockSizeToStream, long bitsPerPixel, long jpipOffset,
         String description) {
      // Always passes Optional.absent() for the superclass's optional argument; the other
      // arguments go through unchanged.
      super(imageCacheFile, blockSizeToStream, bitsPerPixel, jpipOffset, Optional.absent(), description);
   }

   @Override
   public int getCode() {
      // Code 20, so the factory builds this type rather than SeriesHeaderMessage for incoming data
      // with this code.
      return MessageFactory.PARTIAL_SERIES_HEADER_MESSAGE_CODE;
   }
   
   @Override
   public void validateMessage(State currentState) throws J2cProtocolException {
      // Pins the valid state to DATA_EXCHANGE for this type, whatever the superclass's override
      // requires.
      validateMessage(currentState, State.DATA_EXCHANGE);
   }
}
