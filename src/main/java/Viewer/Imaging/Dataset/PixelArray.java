/*
 * A pixel buffer whose storage is a native block reached through JNI. The static initializer loads
 * the native library once; allocate obtains a block sized by mImageSize and release frees it. Most
 * pixel operations are native methods synchronized on the instance, so they serialize with
 * allocate and release, while copyPixels locks both source and destination. finalize frees a block
 * that was never released and counts such cases, readable through getFinalizeWithoutReleaseCount.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.tools.lib.threading.LockUtilities;

public class PixelArray extends PixelBuffer {
   private static boolean mAlreadyInitialized = false;
   /**
    * Incremented from finalize; volatile makes the latest value visible to readers on other
    * threads.
    */
   private static volatile int mFinalizeWithoutReleaseCount = 0;
   private long mNativePointer = 0;

   static {
      initialize();
   }

   /**
    * mAlreadyInitialized and class-level synchronization make the library load and nativeInitClass
    * run at most once, even when called again after the static initializer.
    */
   public static synchronized void initialize() {
      if (!mAlreadyInitialized) {
         System.loadLibrary("MelvaVoJNI");
         nativeInitClass();
         mAlreadyInitialized = true;
      }
   }

   public static int getFinalizeWithoutReleaseCount() {
      return mFinalizeWithoutReleaseCount;
   }

   private native static void nativeInitClass();
   public native static long getTotalAllocatedBytes();
   public native static int getTotalAllocatedBuffers();

   public PixelArray(int imageSize) {
      super(imageSize);
   }

   PixelArray(short [] pixels) {
      this(pixels.length);
      allocate();
      setPixelValues(pixels, 0, 0, pixels.length);
   }

   /**
    * Allocates a block of equal size, then copies all toCopy.size() pixels as that many
    * single-column rows.
    */
   PixelArray(PixelArray toCopy) {
      this(toCopy.size());
      allocate();
      toCopy.copyPixels(0,1, this, 0,1, toCopy.size(), 1);
   }

   public final int hashCode() { return super.hashCode(); }

   /**
    * Idempotent: while a block is held, a second call allocates nothing.
    */
   public synchronized void allocate() {
      if (mNativePointer != 0) {
         return;
      }
      mNativePointer = nativeAllocate(mImageSize);
   }

   /**
    * The pointer field is cleared before the native free, so isAllocated reports false afterwards.
    */
   public synchronized void release() {
      long nativePointer = mNativePointer;
      mNativePointer = 0;
      nativeRelease(nativePointer);
   }

   private native long nativeAllocate(int size);
   private native void nativeRelease(long nativePointer);

   @Override
   protected void finalize() throws Throwable {
      // Only a block still held is freed and counted, so buffers released normally leave the
      // counter unchanged.
      if (isAllocated()) {
         release();
         mFinalizeWithoutReleaseCount++;
      }
      super.finalize();
   }

   @Override
   public synchronized boolean isAllocated() {
      return (mNativePointer != 0);
   }

   @Override
   public synchronized native void setPixelValues(short[] shorts, int zeroOffset, int i, int application);

   @Override
   public synchronized short[] getPixelValues(int i, short[] shorts, int i2, int shortsOffset) {
      nativeGetPixelValues(i, shorts, i2, shortsOffset);
      return shorts;
   }

   private native void nativeGetPixelValues(int i, short[] shorts, int i2, int shortsOffset);

   @Override
   public synchronized native void copyPixelsToShortArray(long pointer);

   @Override
   public synchronized native void copyPixelsFromShortArray(long pointer);

   @Override
   public synchronized native int getPixel(int index);

   @Override
   public synchronized native void setPixel(int index, short value);

   @Override
   public synchronized native void fill(short zeroValue);

   @Override
   public synchronized native void setReplicatedPixelValues(short[] pixels, int pixelSrcOffset, int pixelsPerLine, int sourceRepetition, int targetRepetition);

   @Override
   public synchronized native void reverseColumns(int columns, int rows, int skipColumns);

   @Override
   public synchronized native void reverseRows(int rows, int cols, int skipRows);

   /**
    * Not synchronized itself: runWithTwoLocks holds the locks of this and dst around the native
    * copy. The destination must be a PixelArray because nativeCopyPixels takes one.
    */
   @Override
   public void copyPixels(final int srcInterleave, final int srcColumns, final PixelBuffer dst,
                          final int dstInterleave, final int dstColumns, final int rows, final int columns) {
      if (dst == null) {
         throw new NullPointerException("Destination cannot be null");
      }
      if (!(dst instanceof PixelArray)) {
         throw new UnsupportedOperationException("Can only copy into a PixelArray");
      }

      // Hold the locks of both arrays while copying.
      LockUtilities.runWithTwoLocks(this, dst, new Runnable() {
         public void run() {
            nativeCopyPixels(srcInterleave, srcColumns, (PixelArray) dst, dstInterleave, dstColumns, rows, columns);
         }
      });
   }

   final native void nativeCopyPixels(int sourceInterleave, int sourceColumns, PixelArray dst,
                                     int destinationInterleave, int destinationColumns, int rows, int columns);

   @Override
   public synchronized native void copyPixelsToInt(int i, int i2, int[] ints, int i1, int sourceInterleave, int rows, int columns);

   @Override
   public void copyPixelsToShort(int srcInterleave, int srcColumns, short [] dst,
                                    int dstInterleave, int dstColumns, int rows, int columns)
   {
      // Allocates a scratch int array of rows*columns on every call; the eight-argument overload
      // accepts a reusable one.
      int [] dstInteger = new int[rows*columns];
      copyPixelsToShort(srcInterleave, srcColumns, dst, dstInterleave, dstColumns,
                         rows, columns, dstInteger);
   }

   @Override
   public void copyPixelsToShort(int srcInterleave, int srcColumns, short [] dst,
                                 int dstInterleave, int dstColumns, int rows, int columns, int [] dstBuffer)
   {
      // Copies into ints first, then narrows each value to short into dst from index 0. For
      // example, 2 rows by 3 columns writes dst[0..5], so both arrays need at least rows*columns
      // elements.
      copyPixelsToInt(srcInterleave, srcColumns, dstBuffer, dstInterleave, dstColumns, rows, columns);
      int count = rows*columns;
      for (int index = 0; index < count; index++) {
         dst[index] = (short)dstBuffer[index];
      }
   }
}
