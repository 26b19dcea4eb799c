package com.syrobex.lib.waveletclient;

/**
 * Where a streamed image is decompressed to.
 */
public interface WritableImageBuffer {

   /** Number of samples the buffer holds. */
   int size();

   /**
    * Stores {@code length} samples starting at sample {@code offset}; with {@code repeat} greater
    * than 1 each sample is stored that many times (a grey image into a colour buffer).
    */
   void setImagePixels(short[] samples, int offset, int length, int repeat);
}
