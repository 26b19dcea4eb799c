package com.syrobex.lib.rendering.util.imageenhancement;

import com.google.common.base.Preconditions;

import java.awt.image.Raster;

import javax.media.jai.PlanarImage;

/**
 * Per-band state for CLAHE: an 8x8 grid of block histograms, each mapping a sample value to its
 * equalized output, plus an output buffer indexed [x][y].
 */
public class FastClaheData {

    private static final int NUMBER_OF_BLOCKS = 8;

    private final Raster mSourceRaster;

    private final int mBand;
    private final float mMaximumSlope;

    public final int mBlockSize;
    public final int mBlockPadding;
    public final int mXBlockCount;
    public final int mYBlockCount;
    public final int mHistBins;
    public final float[][][] mHistograms; // [mXBlockCount][mYBlockCount][mHistBins]

    private final int mXOffset;
    private final int mYOffset;

    public final int[][] mResult; // [width][height]

    /**
     * Class that contains all the prepared data ready to compute CLAHE.
     *
     * By preparing the data beforehand (the sampling and histograms) we can
     * reuse certain parts while calculating the result.
     *
     * @param sourceImage An image on which the processing will be based
     * @param band The band of the image that will be used for the processing
     * @param maximumSlope The clip limit applied to the histograms
     */
    public FastClaheData(final PlanarImage sourceImage, final int band, final float maximumSlope)
            throws IllegalStateException {

        mSourceRaster = sourceImage.getData();
        mBand = band;
        mMaximumSlope = maximumSlope;

        mXBlockCount = NUMBER_OF_BLOCKS;
        mYBlockCount = NUMBER_OF_BLOCKS;

        // The block size is forced odd so each block has a single centre pixel and symmetric
        // padding. For example, a 512x400 image gives min(64,50) = 50, reduced to 49, with a
        // padding of 24.
        mBlockSize = getBlockSize(mSourceRaster.getWidth(), mSourceRaster.getHeight());
        mBlockPadding = (mBlockSize - 1) / 2;

        // There is one bin per possible sample value, so raw samples index the histograms
        // directly. For example, 16 bits in one band gives 65536 bins.
        mHistBins = (int) Math.pow(2, sourceImage.getColorModel().getPixelSize() / mSourceRaster.getNumBands());

        // The grid is centred, and leftover pixels are split between both sides. For example, a
        // width of 512 with a block of 49 gives (512 - 392) / 2 = 60.
        mXOffset = (mSourceRaster.getWidth() - (mXBlockCount * mBlockSize)) / 2;
        mYOffset = (mSourceRaster.getHeight() - (mYBlockCount * mBlockSize)) / 2;

        mHistograms = new float[mXBlockCount][mYBlockCount][mHistBins];
        mResult = new int[mSourceRaster.getWidth()][mSourceRaster.getHeight()];

        initHistograms();
    }

    private void initHistograms() {
        // Initialize (clipped) histograms using the image's current pixel values
        // Surround the blocks with a region the size of a block.
        for(int x = 0; x < mXBlockCount; ++x) {
            int xc = getBlockCenterX(x);
            for(int y = 0; y < mYBlockCount; ++y) {
                final int yc = getBlockCenterY(y);
                // The region is clipped at the image edges, so it can be smaller than a full
                // block.
                final ImageEnhancementUtils.ROI roi = getROIAroundPixel(xc, yc);

                mHistograms[x][y] = createClippedEqualizedHistogram(roi);
            }
        }
    }

    /**
     * @param roi An image section that will be sampled
     * @return An equalized histogram of the given image section
     */
    private float[] createClippedEqualizedHistogram(final ImageEnhancementUtils.ROI roi) {
        final float[] histogram = new float[mHistBins];
        final int[] samples = getSamples(roi);

        return ImageEnhancementUtils.calculateEqualizedHistogram(
                ImageEnhancementUtils.clipHistogram(ImageEnhancementUtils.calculateHistogram(histogram, samples),
                        mMaximumSlope),
                mBlockSize, mBlockSize, mHistBins);
    }

    private static int getBlockSize(final int width, final int height) {
        // Each block needs at least 3 pixels per axis, so the minimum is 24. This keeps
        // neighbouring block centres at least 3 pixels apart, so interpolation never divides by
        // zero.
        final int minSize = 3 * NUMBER_OF_BLOCKS;
        Preconditions.checkState(width >= minSize,
                "image width should be at least [" + minSize + "], but got [" + width + "]");
        Preconditions.checkState(height >= minSize,
                "image height should be at least [" + minSize + "], but got [" + height + "]");

        final int blockSize = Math.min(Math.floorDiv(width, NUMBER_OF_BLOCKS), Math.floorDiv(height, NUMBER_OF_BLOCKS));
        return blockSize % 2 == 0 ? blockSize - 1 : blockSize;
    }

    public int getBlockCenterX(final int x) {
        return getBlockCenter(mXOffset, x);
    }

    public int getBlockCenterY(final int y) {
        return getBlockCenter(mYOffset, y);
    }

    private int getBlockCenter(final int offset, final int index) {
        return offset + (index * mBlockSize) + mBlockPadding;
    }

    public ImageEnhancementUtils.ROI getROIAroundPixel(final int pixelX, final int pixelY) {
        Preconditions.checkState(pixelX >= 0 && pixelX < mSourceRaster.getWidth());
        Preconditions.checkState(pixelY >= 0 && pixelY < mSourceRaster.getHeight());
        // Clipping keeps the region inside the raster even when the pixel lies within one padding
        // of an edge.
        int x1 = Math.max(0, pixelX - mBlockPadding);
        int x2 = Math.min(mSourceRaster.getWidth() - 1, pixelX + mBlockPadding);
        int y1 = Math.max(0, pixelY - mBlockPadding);
        int y2 = Math.min(mSourceRaster.getHeight() - 1, pixelY + mBlockPadding);

        return new ImageEnhancementUtils.ROI(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
    }

    public int getSample(final int x, final int y) {
        return mSourceRaster.getSample(x, y, mBand);
    }

    public int getWidth() {
        return mSourceRaster.getWidth();
    }

    public int getHeight() {
        return mSourceRaster.getHeight();
    }

    /**
     * Get the pixel values in the given ROI
     *
     * @param roi An image section that will be sampled
     * @return An array of sampled image values
     */
    public int[] getSamples(final ImageEnhancementUtils.ROI roi) {
        final int[] samples = new int[roi.mWidth * roi.mHeight];
        return mSourceRaster.getSamples(roi.mX, roi.mY, roi.mWidth, roi.mHeight, mBand, samples);
    }
}
