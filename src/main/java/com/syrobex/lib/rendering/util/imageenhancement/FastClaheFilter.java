package com.syrobex.lib.rendering.util.imageenhancement;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.logging.DebugUtilities;
import com.sun.media.jai.widget.DisplayJAI;

import java.awt.BorderLayout;
import java.awt.image.WritableRaster;
import java.util.Objects;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.swing.JFrame;

/**
 * Contrast limited adaptive histogram equalization computed from interpolated block histograms.
 */
public class FastClaheFilter extends ImageEnhancementFilter {

    public static final String ID = "FAST_CLAHE";

    private static final String NAME = "CLAHE";
    /**
     * Default clip limit applied to every block histogram.
     */
    private static final float DEFAULT_MAXIMUM_SLOPE = 1.8f;

    private final float mMaximumSlope;

    public FastClaheFilter() {
        this(NAME, DEFAULT_MAXIMUM_SLOPE);
    }

    @VisibleForTesting protected FastClaheFilter(final String name, final float maximumSlope) {
        super(name);

        mMaximumSlope = maximumSlope;
    }

    @Override
    public String getId() {
        return ID;
    }

    /**
     * Apply the CLAHE filter to an image
     *
     * @param sourceImage An image on which the processing will be done
     * @return The applied result as a new image
     */
    @Override
    public PlanarImage process(final PlanarImage sourceImage) {
        // The output has the source layout. Each band is prepared and written independently.
        final WritableRaster destinationRaster = sourceImage.getData().createCompatibleWritableRaster();
        for (int b = 0; b < sourceImage.getNumBands(); ++b) {
            FastClaheData dataContainer = null;
            try {
                dataContainer = new FastClaheData(sourceImage, b, mMaximumSlope);
            } catch (IllegalStateException e) {
                DebugUtilities.printException("Error creating FastClaheData", e);
                return sourceImage;
            }

            // Together the three passes write every pixel of the band. Regions meet only on
            // block-centre lines, where both sides produce the same value, so pass order does not
            // change the output.
            processCornerPixels(dataContainer);
            processLateralPixels(dataContainer);
            processInnerPixels(dataContainer);

            setSample(dataContainer.mResult, destinationRaster, b);
        }
        return ImageEnhancementUtils.createTiledImage(sourceImage, destinationRaster);
    }

    /**
     * Corner pixels lie outside every block centre on both axes, so they take the nearest corner
     * block's mapping unchanged.
     */
    private void processCornerPixels(FastClaheData data) {
        // Top Left - Top Right - Bottom Left - Bottom Right
        final int[] blockX = {0, data.mXBlockCount - 1, 0, data.mXBlockCount - 1};
        // Corner regions stop one pixel short of the outermost centres; those lines belong to the
        // lateral and inner passes.
        final int[] startX = {0, data.getBlockCenterX(data.mXBlockCount - 1) + 1, 0, data.getBlockCenterX(data.mXBlockCount - 1) + 1};
        final int[] endX = {data.getBlockCenterX(0) - 1, data.getWidth() - 1, data.getBlockCenterX(0) - 1, data.getWidth() - 1};

        final int[] blockY = {0, 0, data.mYBlockCount - 1, data.mYBlockCount - 1};
        final int[] startY = {0, 0, data.getBlockCenterY(data.mYBlockCount - 1) + 1, data.getBlockCenterY(data.mYBlockCount - 1) + 1};
        final int[] endY = {data.getBlockCenterY(0) - 1, data.getBlockCenterY(0) - 1, data.getHeight() - 1, data.getHeight() - 1};

        for (int i = 0; i < 4; ++i) {
            // Set all pixels in the ROI to be corner pixels.
            final int bx = blockX[i];
            final int by = blockY[i];
            for (int x = startX[i]; x <= endX[i]; ++x) {
                for (int y = startY[i]; y <= endY[i]; ++y) {
                    // The sample must be below mHistBins, because it indexes the histogram
                    // directly.
                    final int pixelIntensity = data.getSample(x, y);
                    // The remaining histogram is the corner's histogram so just extract its equalized value
                    data.mResult[x][y] = Math.round(data.mHistograms[bx][by][pixelIntensity]);
                }
            }
        }
    }

    private void processLateralPixels(FastClaheData data) {
        processTopBottomLateral(data);
        processLeftRightLateral(data);
    }

    /**
     * Strips above the first centre row and below the last one are interpolated in x only, between
     * adjacent blocks of that row.
     */
    private void processTopBottomLateral(FastClaheData data) {
        // For a ROI between two blocks, iterate through the line making up the ROI
        // and work out an interpolation factors for the pixel based on how close it is to either block
        // ROI is bounded by the corners, so only from one corner to the next
        final int[] blockIndex = {0, data.mYBlockCount - 1};

        final int[] startY = {0, data.getBlockCenterY(data.mYBlockCount - 1) + 1};
        final int[] endY = {data.getBlockCenterY(0) - 1, data.getHeight() - 1};

        for(int m = 0; m < blockIndex.length; ++m) {
            for(int a = 0, b = a + 1; b < data.mXBlockCount; ++a, ++b) {

                final int startX = data.getBlockCenterX(a);
                final int endX = data.getBlockCenterX(b);
                final float lineLength = endX - startX;

                for(int x = startX; x <= endX; ++x) {
                    // i_a grows toward block b and weights it, while i_b weights block a; the two
                    // always sum to 1. Halfway along, both are 0.5.
                    float i_a = (x - startX) / lineLength;
                    float i_b = (endX - x) / lineLength;

                    for (int y = startY[m]; y <= endY[m]; ++y) {
                        final int pixelIntensity = data.getSample(x, y);

                        final float ctxOutput = (i_b * data.mHistograms[a][blockIndex[m]][pixelIntensity]) +
                                (i_a * data.mHistograms[b][blockIndex[m]][pixelIntensity]);

                        // Rounding to the nearest integer converts the blended float to a raster
                        // sample.
                        data.mResult[x][y] = Math.round(ctxOutput);
                    }
                }
            }
        }
    }

    /**
     * Strips left of the first centre column and right of the last one are interpolated in y only,
     * between adjacent blocks of that column.
     */
    private void processLeftRightLateral(FastClaheData data) {
        final int[] blockIndex = {0, data.mXBlockCount - 1};

        final int[] startX = {0, data.getBlockCenterX(data.mXBlockCount - 1) + 1};
        final int[] endX = {data.getBlockCenterX(0) - 1, data.getWidth() - 1};

        for(int m = 0; m < blockIndex.length; ++m) {
            for(int a = 0, b = a + 1; b < data.mYBlockCount; ++a, ++b) {

                final int startY = data.getBlockCenterY(a);
                final int endY = data.getBlockCenterY(b);
                final float lineLength = endY - startY;

                for(int x = startX[m]; x <= endX[m]; ++x) {
                    for (int y = startY; y <= endY; ++y) {
                        final float i_a = (y - startY) / lineLength;
                        final float i_b = (endY - y) / lineLength;
                        final int pixelIntensity = data.getSample(x, y);

                        final float ctxOutput = (i_b * data.mHistograms[blockIndex[m]][a][pixelIntensity]) +
                                (i_a * data.mHistograms[blockIndex[m]][b][pixelIntensity]);

                        data.mResult[x][y] = Math.round(ctxOutput);
                    }
                }
            }
        }
    }

    private void processInnerPixels(FastClaheData data) {
        // For a ROI surrounded by 4 blocks, you have to iterate through the lines making up the contour
        // of the ROI and interpolate each pixel based on how close it is to the corners.
        // With the interpolated corner values, you can interpolate between those two to get what you want for
        // the pixel value.

        // ROI is bounded by the centers of the 4 blocks, so from a starting center point to an ending one.

        for(int a = 0, b = a + 1; b < data.mXBlockCount; ++a, ++b) { // Given the block on one bound (a)
            final int startX = data.getBlockCenterX(a);
            final int endX = data.getBlockCenterX(b);
            final float lineHLength = endX - startX;

            for(int c = 0, d = c + 1; d < data.mYBlockCount; ++c, ++d) { // Calculate for the ROI between 4 blocks (from c to d, on a and b)
                final int startY = data.getBlockCenterY(c);
                final int endY = data.getBlockCenterY(d);
                final float lineVLength = endY - startY;

                // Bilinear interpolation: blend along x within rows c and d, then blend those
                // results along y. At a block centre the output equals that block's mapping.
                for(int x = startX; x <= endX; ++x) {
                    final float hWeightA = (endX - x) / lineHLength;
                    final float hWeightB = (x - startX) / lineHLength;

                    for(int y = startY; y <= endY; ++y) {
                        final int pixelIntensity = data.getSample(x, y);

                        final float cOutput = hWeightA * data.mHistograms[a][c][pixelIntensity] +
                                hWeightB * data.mHistograms[b][c][pixelIntensity];
                        final float dOutput = hWeightA * data.mHistograms[a][d][pixelIntensity] +
                                hWeightB * data.mHistograms[b][d][pixelIntensity];

                        // For example, a y one third of the way from startY gives vWeightC ≈ 0.667
                        // and vWeightD ≈ 0.333.
                        final float vWeightC = (endY - y) / lineVLength;
                        final float vWeightD = (y - startY) / lineVLength;

                        final float ctxOutput = vWeightC * cOutput + vWeightD * dOutput;
                        data.mResult[x][y] = Math.round(ctxOutput);
                    }
                }
            }
        }
    }

    /**
     * mResult is indexed [x][y], so each array column is written as a strip one pixel wide and the
     * full height.
     */
    private static void setSample(final int[][] samples, final WritableRaster outputRaster, final int band){
        for(int i = 0; i < outputRaster.getWidth(); ++i) {
            outputRaster.setSamples(i, 0, 1, outputRaster.getHeight(), band, samples[i]);
        }
    }

    // Boilerplate Code to override Object.equals and Object.hashcode
    @Override
    public boolean equals(final Object o) {
        // Equality adds the clip limit to the superclass comparison. hashCode mixes in the same
        // field so that equal filters hash alike.
        if (super.equals(o)) {
            final FastClaheFilter other = (FastClaheFilter) o;
            return (mMaximumSlope == other.mMaximumSlope);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mMaximumSlope);
    }

    /************************************ TEST HARNESS ************************************/

    public static void main(final String[] args) {
        final JFrame frame = new JFrame("ORIGINAL | NORMAL CLAHE | FAST CLAHE");

        frame.setLayout(new BorderLayout());

        final RenderedOp src0 = JAI.create("fileload", "");
        final DisplayJAI dj0 = new DisplayJAI(src0);

        final FastClaheFilter filter = new FastClaheFilter();
        final PlanarImage eqImage = filter.process(src0);

        final DisplayJAI dj1 = new DisplayJAI(eqImage);

        frame.getContentPane().add(dj0, BorderLayout.WEST);
        frame.getContentPane().add(dj1, BorderLayout.EAST);

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }
}
