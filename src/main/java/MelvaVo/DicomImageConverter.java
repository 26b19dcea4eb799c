/*
 * Builds a grayscale preview from a pixel source by keeping every second row and column and
 * mapping each sample into 256 gray levels. createImage checks the source, derives a scale and an
 * offset from the range and passes both to renderBuffer. renderBuffer copies rows one at a time
 * into a reused buffer, and convertRow turns each kept sample into a clamped byte. The result goes
 * into a PreviewImage together with a random hex id.
 */
package MelvaVo;

import com.syrobex.tools.lib.math.RangeUtilities;
import com.syrobex.viewer.dicomstorage.PixelImage;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import org.apache.commons.lang.math.Range;

public class DicomImageConverter {
    private static final int SUBSAMPLE_FACTOR = 2;
    /**
     * 256 gray levels, so output values run from 0 to 255.
     */
    private static final int GRAY_LEVELS = 1 << Byte.SIZE;

    private DicomImageConverter() {
    }

    public static PreviewImage createImage(PixelImage provider, Range range) {
        if (provider == null) {
            return null;
        }
        // A source with a bit depth above zero must be unsigned; only that combination is
        // rejected.
        if (provider.isSigned() && (provider.getBitDepth() > 0)) {
            throw new IllegalArgumentException("Invalid pixel data provider state: shifted pixel values cannot be signed.");
        }

        // For a range of 0 to 4095, the scale is 4096 / 256 = 16 source values per gray level, and
        // the offset is 0.
        double scaleX = computeScale(range);
        double scaleY = computeOffset(range);
        RenderedImage image = renderBuffer(provider, scaleX, scaleY);
        PreviewImageFieldsBuilder builder = new PreviewImageFieldsBuilder();
        builder.setId(randomId());
        builder.setImage(image);
        builder.setWidth(SUBSAMPLE_FACTOR);
        builder.setHeight(SUBSAMPLE_FACTOR);
        builder.setScaleX(scaleX);
        builder.setScaleY(scaleY);
        return builder.build();
    }

    private static String randomId() {
        // Math.random() is below 1, so the value is below 2^32 and always fits in the 8 hex digits
        // of the format.
        long value = (long)(Math.random() * (1L << 32));
        return String.format("%08x", value);
    }

    private static RenderedImage renderBuffer(PixelImage provider, double scaleX, double scaleY) {
        // Integer division drops an odd last row or column, so a width of 513 gives 256.
        int scaledWidth = provider.getWidth() / SUBSAMPLE_FACTOR;
        int scaledHeight = provider.getHeight() / SUBSAMPLE_FACTOR;
        BufferedImage image = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_BYTE_GRAY);

        // Both buffers are allocated once and reused for every row; convertRow reads only every
        // SUBSAMPLE_FACTOR-th entry of the full-width row.
        short[] row = new short[provider.getWidth()];
        int[] targetRow = new int[scaledWidth];
        WritableRaster raster = image.getRaster();
        for (int y = 0; y < scaledHeight; y++) {
            provider.copyRow(y * SUBSAMPLE_FACTOR, row);
            // The offset passed on is the range minimum plus the source's bit depth.
            convertRow(row,
                       targetRow,
                       scaleX,
                       scaleY + provider.getBitDepth(),
                       provider.isSigned(),
                       SUBSAMPLE_FACTOR);
            raster.setPixels(0, y, scaledWidth, 1, targetRow);
        }
        return image;
    }

    private static double computeScale(Range range) {
        // The +1 makes the range inclusive: 0 to 255 gives 256 / 256 = 1, so each value maps to
        // its own gray level.
        return (range.getMaximumInteger() - range.getMinimumInteger() + 1) / (double)GRAY_LEVELS;
    }

    private static double computeOffset(Range range) {
        return range.getMinimumInteger();
    }

    private static void convertRow(short[] source,
                                   int[] target,
                                   double scale,
                                   double offset,
                                   boolean signed,
                                   int step) {
        for (int i = 0; i < target.length; i++) {
            int pixelValue = readSample(source[i * step], signed);
            // Adding 0.5 and then truncating rounds non-negative results to the nearest level, so
            // 2008 with scale 16 and offset 0 gives 125.5 + 0.5 = 126. Samples below the offset
            // give negative values, which the clamp raises to 0.
            int normalized = (int)((pixelValue - offset) / scale + 0.5);
            target[i] = RangeUtilities.clamp(normalized, 0, GRAY_LEVELS - 1);
        }
    }

    private static int readSample(short sample, boolean signed) {
        // Unsigned samples are widened without sign extension, so (short) -1 reads as 65535.
        return signed ? sample : (sample & 0xFFFF);
    }
}
