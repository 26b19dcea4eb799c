/*
 * Lets one short array act as both sink and source: putSamples copies into it and getSamples
 * copies out of it. The offset always applies to this buffer, while the caller's array is read or
 * written from index 0. numSamples is the array's full length.
 */
package com.syrobex.lib.imaging;

/**
 * A sample sink and source over one array.
 */
public class ArraySampleBuffer implements SampleSink, SampleSource
{
   private final short[] mSampleBuffer;

   public ArraySampleBuffer(short[] sampleBuffer)
   {
      mSampleBuffer = sampleBuffer;
   }

   /**
    * The array itself, not a copy.
    */
   public short[] getSampleBuffer()
   {
      return mSampleBuffer;
   }

   @Override
   public void putSamples(short[] samples, int offset, int length)
   {
      System.arraycopy(samples, 0, mSampleBuffer, offset, length);
   }

   @Override
   public void getSamples(short[] output, int offset, int length)
   {
      System.arraycopy(mSampleBuffer, offset, output, 0, length);
   }

   @Override
   public int numSamples()
   {
      return mSampleBuffer.length;
   }
}
