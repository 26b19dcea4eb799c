package com.syrobex.lib.imaging;

/**
 * Receives the samples of an image (each pixel's components in turn), in runs.
 */
public interface SampleSink
{
   /**
    * Stores the first length samples of the array at position offset of the image.
    */
   void putSamples(short[] samples, int offset, int length);

   /**
    * The number of samples the whole image holds.
    */
   int numSamples();
}
