package com.syrobex.volumerendering.service.lib;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.LinearTransform3D;
import com.syrobex.tools.lib.math.DoubleRange;

public class VolumeSourceUtils {    
    /**
     * @param imageGrid the basic grid layout for the volume slices
     * @param numFrames the number of slices in the volume
     * @return the volume size
     */
    public static short[] getVolumeSize(final ImageGrid imageGrid, final int numFrames) {
        // Each dimension is cast to short, keeping only the low 16 bits: 40000 columns would
        // become -25536.
        short[] volumeSize = new short[3];
        volumeSize[0] = (short) imageGrid.getNumberOfColumns();
        volumeSize[1] = (short) imageGrid.getNumberOfRows();
        volumeSize[2] = (short) numFrames;
        return volumeSize;
    }

    /**
     * @param volumeTransform transform of the volume
     * @param numFrames the number of slices in the volume
     * @return the vector-based orientation of the volume, in the following order:
     * Normalized row direction
     * Normalized column direction
     * Scan direction scaled by the number of frames minus one
     */
    public static double[] getOrientation(final LinearTransform3D volumeTransform, final int numFrames) {
        // Row and column directions are unit length, but the scan vector is scaled instead of
        // normalized so it spans first to last slice: a 2 mm slice step over 100 frames gives
        // length 198.
        Coordinate4D rowDir    = volumeTransform.transformVector(Coordinate4D.X_VECTOR).normalizeSpatialLength();
        Coordinate4D columnDir = volumeTransform.transformVector(Coordinate4D.Y_VECTOR).normalizeSpatialLength();
        Coordinate4D scanDir   = volumeTransform.transformVector(Coordinate4D.Z_VECTOR).multiply(numFrames - 1);

        return new double[] {
                rowDir.getX(),    rowDir.getY(),    rowDir.getZ(),
                columnDir.getX(), columnDir.getY(), columnDir.getZ(), 
                scanDir.getX(),   scanDir.getY(),   scanDir.getZ()
        };
    }

    /**
     * @param volumeTransform transform of the volume
     * @param imageGrid the basic grid layout for the volume slices
     * @return the row, column, and scan distances between each planar layer of the volume
     */
    public static double[] getSpacing(final LinearTransform3D volumeTransform, final ImageGrid imageGrid) {
        Coordinate4D scanSpacingVec = volumeTransform.transformVector(Coordinate4D.Z_VECTOR);

        return new double[] {
                imageGrid.getPixelRowVector().spatialLength(),
                imageGrid.getPixelColumnVector().spatialLength(),
                scanSpacingVec.spatialLength()
        };
    }

    /**
     * @param pixelValueRange range of pixel values in the source volume
     * @param desiredLatitude desired extra range needed above the source volume's pixel values
     * @return the integer number of bits needed to contain the desired value range, at least 10
     */
    public static int getFoviaRelevantBits(final DoubleRange pixelValueRange, int desiredLatitude) {
        // Example: a maximum of 3000.2 plus latitude 1000 rounds up to 4001, which needs 12 bits.
        // Any total below 1024 gives the floor of 10.
        return Math.max(10, getNumberOfBits((int)Math.ceil(pixelValueRange.getMaximum() + desiredLatitude)));
    }

    /**
     * @return the number of bits per pixel in the Fovia volume engine
     */
    public static int getFoviaBitsPerPixel() {
        return 16;
    }

    /**
     * @param seriesHeader information on the proposed source series
     * @param imageId an image in the series
     * @param foviaRelevantBits the return value of a previous call to {@link #getFoviaRelevantBits(DoubleRange, int)}
     * @return the pixel value shift needed to populate a Fovia volume with data from the source series
     */
    public static int getShiftFromSourceToFovia(final SeriesHeader seriesHeader, ImageId imageId, int foviaRelevantBits) {
        int pixelValueShift = SeriesHeaderUtils.getPixelValueShift(seriesHeader, imageId);
        // Example: 12 relevant bits and a source shift of 4 give a shift of 8.
        return foviaRelevantBits - pixelValueShift;
    }

    /**
     * Bit length of the binary form: 0 gives 1, 255 gives 8, and any negative number gives 32.
     */
    public static int getNumberOfBits(int number) {
        return Integer.toBinaryString(number).length();
    }

    public static void reshiftAndClampImageData(short[] imageData, int shift, int clampToBits) {
        // The early exit happens only when there is no shift and clampToBits is below 32768.
        // clampToBits is not used otherwise; the loop always clamps to 0..32767.
        if (shift == 0 && clampToBits < 32768) {
            return;
        }
        final int numberOfPixels = imageData.length;

        for (int i = 0; i < numberOfPixels; ++i) {
            // Each short is read as unsigned, so a stored -1 becomes 65535. After the shift, the
            // value is clamped: shift -100 turns 50 into 0, and shift +10 turns 32760 into 32767.
            int value = (imageData[i] & 0xffff) + shift;
            if (value < 0) {
                value = 0;
            }
            if (value > Short.MAX_VALUE) {
                value = Short.MAX_VALUE;
            }
            imageData[i] = (short) value;
        }
    }
}
