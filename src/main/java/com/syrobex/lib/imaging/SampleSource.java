/*
 * Gives runs of an image's interleaved samples, by start position and length, into a caller's
 * array.
 */
package com.syrobex.lib.imaging;

/**
 * Gives the samples of an image (each pixel's components in turn), in runs.
 */
public interface SampleSource
{
   /**
    * Copies length samples, starting at position offset of the image, to the start of output.
    */
   void getSamples(short[] output, int offset, int length);

   int numSamples();
}
