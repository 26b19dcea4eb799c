/*
 * Decodes a JPEG stream into a BufferedImage through ImageIO: it wraps the stream, takes the first
 * registered JPEG reader and releases both in finally blocks.
 */
package com.syrobex.lib.imaging;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reading images with ImageIO.
 */
public final class ImageReaderUtils {

   private ImageReaderUtils() {
   }

   /**
    * Decodes a baseline JPEG stream with the first ImageIO JPEG reader.
    *
    * @throws IOException when the data cannot be decoded or no JPEG reader exists
    */
   public static BufferedImage readJpegBaseline(InputStream input) throws IOException {
      ImageInputStream imageInput = ImageIO.createImageInputStream(input);
      // ImageIO gives null when no input-stream provider accepts the source.
      if (imageInput == null) {
         throw new IOException("Cannot read JPEG data");
      }
      try {
         Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("jpeg");
         if (!readers.hasNext()) {
            throw new IOException("No JPEG image reader available");
         }
         ImageReader reader = readers.next();
         try {
            // Seeking is forward-only and metadata is ignored; read(0) takes only the first image.
            reader.setInput(imageInput, true, true);
            return reader.read(0);
         } finally {
            reader.dispose();
         }
      } finally {
         // Closes the ImageIO wrapper; its close does not close the caller's InputStream, which
         // the caller still owns.
         imageInput.close();
      }
   }
}
