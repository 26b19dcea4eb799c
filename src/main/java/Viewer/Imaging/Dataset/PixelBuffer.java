/*
 * Declares the storage operations that subclasses carry out. This class holds only the pixel
 * count, fixed at construction, so size answers whether or not storage is allocated. Each copy
 * method takes a source interleave and column count and a destination interleave and column count,
 * so a block can move between buffers with different layouts.
 */
package Viewer.Imaging.Dataset;

/**
 * A block of 16-bit pixels of a fixed size. The storage exists only between allocate and release.
 * Copies address the pixels as rows of a given column count, each source and destination starting
 * at its own interleave offset.
 */
public abstract class PixelBuffer {
   /**
    * Counts pixels, not bytes.
    */
   protected final int mImageSize;

   protected PixelBuffer(int imageSize) {
      mImageSize = imageSize;
   }

   /**
    * The number of pixels.
    */
   public int size() {
      return mImageSize;
   }

   public abstract void allocate();

   public abstract void release();

   public abstract boolean isAllocated();

   public abstract void setPixelValues(short[] pixels, int srcOffset, int dstOffset, int count);

   /**
    * PreviewDataset ignores the returned array and reads its pixels from dst.
    */
   public abstract short[] getPixelValues(int srcOffset, short[] dst, int dstOffset, int count);

   public abstract void copyPixelsToShortArray(long pointer);

   public abstract void copyPixelsFromShortArray(long pointer);

   /**
    * Returns an int although pixels are 16-bit; PreviewDataset narrows the value back to short.
    */
   public abstract int getPixel(int index);

   public abstract void setPixel(int index, short value);

   public abstract void fill(short value);

   public abstract void setReplicatedPixelValues(short[] pixels, int pixelSrcOffset, int pixelsPerLine, int sourceRepetition, int targetRepetition);

   public abstract void reverseColumns(int columns, int rows, int skipColumns);

   public abstract void reverseRows(int rows, int cols, int skipRows);

   public abstract void copyPixels(int srcInterleave, int srcColumns, PixelBuffer dst,
                                   int dstInterleave, int dstColumns, int rows, int columns);

   public abstract void copyPixelsToInt(int srcInterleave, int srcColumns, int[] dst,
                                        int dstInterleave, int dstColumns, int rows, int columns);

   public abstract void copyPixelsToShort(int srcInterleave, int srcColumns, short[] dst,
                                          int dstInterleave, int dstColumns, int rows, int columns);

   public abstract void copyPixelsToShort(int srcInterleave, int srcColumns, short[] dst,
                                          int dstInterleave, int dstColumns, int rows, int columns, int[] dstBuffer);
}
