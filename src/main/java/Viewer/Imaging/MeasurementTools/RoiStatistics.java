/*
 * Collects pixel samples inside a region of interest and keeps running count, sum, sum of squares
 * and maximum. From these it reports mean, sample standard deviation, median and maximum. fromRoi
 * walks the region's row chunks and calls addSample for each. addSample clips every chunk to its
 * image, turns each pixel into one luminance value and maps that through the image's pixel-value
 * transform before it is recorded. When debug logging is on, the distinct sample values are also
 * traced.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.PaletteColor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class RoiStatistics {

    /**
     * Weights for the red, green and blue components in the luminance sum; they add up to 1.0.
     */
    private static final double LUMA_RED = 0.2126;
    private static final double LUMA_GREEN = 0.7152;
    private static final double LUMA_BLUE = 0.0722;

    private final ImageDataset dataset;
    /**
     * Every accepted sample is kept so the median can be found; getMedian sorts this list in
     * place.
     */
    private final List<Double> samples;
    /**
     * Kept as a double and tested with < 1 and < 2 by the statistics getters.
     */
    private double count;
    private double sum;
    private double sumOfSquares;
    /**
     * Empty until the first finite sample is added, so an ROI with no usable pixels reports no
     * maximum.
     */
    private Optional<Double> max = Optional.empty();

    public static RoiStatistics fromRoi(final ImageDataset dataset, final ImageId imageId, final RoiChunkSource roi) {
        final RoiStatistics stats = new RoiStatistics(dataset);
        final RoiIterator iter = new RoiIterator(imageId, roi);
        while (iter.hasNext()) {
            stats.addSample(iter.next());
        }
        if (Log.isDebugEnabled()) {
            // Distinct values, printed in descending order with 20 values per line, e.g. 45
            // distinct values give two full lines and a line of 5.
            final Collection<Double> set = new HashSet<>(stats.samples);
            final int uniqueCount = set.size();
            final List<Double> uniqueValues = new ArrayList<>(set);
            Collections.sort(uniqueValues, Collections.reverseOrder());
            final AtomicInteger numPerRow = new AtomicInteger();
            final StringBuffer sb = new StringBuffer();
            uniqueValues.forEach(v -> {
                sb.append(v)
                  .append("  ");
                if (numPerRow.incrementAndGet() % 20 == 0) {
                    sb.append("\n");
                    numPerRow.set(0);
                }
            });
            Log.trace("ROI samples[total=" + stats.samples.size() + ", unique=" + uniqueCount + "] "
                       + "max[" + stats.getMax() + "]:\n"
                       + sb.toString());
        }
        return stats;
    }


    RoiStatistics(final ImageDataset dataset) {
        this.dataset = dataset;
        samples = new ArrayList<>();
        count = 0.0;
        sum = 0.0;
        sumOfSquares = 0.0;
    }

    void addSample(final RoiChunk chunk) {
        final ImageId imageId = chunk.getImage();
        final VolumeImageBuffer data = dataset.getImageState(imageId);
        // Chunks of images without pixel data in memory add nothing.
        if ((data == null) || !data.isAllocated()) {
            return;
        }
        final ImageParameters params = dataset.getImageParameters(imageId);
        final int y = chunk.getY();
        // Rows outside the image are skipped entirely.
        if (y < 0 || y >= params.getHeight()) {
            return;
        }
        final int width = params.getWidth();
        int xFrom = chunk.getX();
        int xTo = xFrom + chunk.getLength();
        // Clips the span to [0, width): x = -3, length 10, width 5 gives xFrom 0, xTo 5. A span
        // wholly outside the row ends with xFrom >= xTo and is dropped.
        if (xFrom < 0) {
            xFrom = 0;
        }
        if (xTo > width) {
            xTo = width;
        }
        if (xFrom >= xTo) {
            return;
        }

        final Transform1D transform = pixelTransform(params);
        // Pixels are addressed row-major, so index = y * width + x, and the end index is
        // exclusive.
        final int indexFrom = y * width + xFrom;
        final int indexTo = y * width + xTo;
        final PaletteColor color = dataset.getPaletteColor(imageId);

        for (int i = indexFrom; i < indexTo; ++i) {
            // for colour data, use the luminance (weighted sum of the RGB components)
            final double luminance = pixelLuminance(data, i, color);
            // A NaN from an unsupported band count fails this test, so such pixels are neither
            // counted nor stored.
            if (Double.isFinite(luminance)) {
                final double realValue = transform.transform(luminance);
                samples.add(realValue);
                count++;
                sum += realValue;
                sumOfSquares += realValue * realValue;
                // The maximum is of transformed values, not raw pixel values.
                max = max.isPresent()
                              ? Optional.of(Math.max(max.get(), realValue))
                              : Optional.of(realValue);
            }
        }
    }

    private static double pixelLuminance(final VolumeImageBuffer data,
                                         final int pixelIndex,
                                         final PaletteColor color) {
        final int bands = data.getComponentCount();
        // Single-band data with a palette is measured by the luminance of its looked-up colour;
        // without a palette the raw value is used.
        if (bands == 1) {
            final int pixelValue = data.getPixel(pixelIndex);
            if (color != null) {
                final int[] rgb = color.lookup(pixelValue);
                return LUMA_RED * rgb[0]
                       + LUMA_GREEN * rgb[1]
                       + LUMA_BLUE * rgb[2];
            }
            return pixelValue;
        }
        if (bands == 3) {
            // Three-band data is treated as interleaved, so pixel i has its components at 3i, 3i+1
            // and 3i+2.
            final int sampleIndex = pixelIndex * bands;
            return LUMA_RED * data.getPixel(sampleIndex)
                   + LUMA_GREEN * data.getPixel(sampleIndex + 1)
                   + LUMA_BLUE * data.getPixel(sampleIndex + 2);
        }
        // Any other band count yields NaN, which addSample skips.
        return Double.NaN;
    }

    private static Transform1D pixelTransform(final ImageParameters params) {
        Transform1D transform;
        try {
            transform = params.getPixelValueTransform();
        } catch (TransformException te) {
            DebugManager.getDefault().printException("Pixel-to-real conversion not invertible: "
                                                     + te.getMessage(), te);
            // If the image's value transform cannot be built, samples fall back to unscaled
            // luminance rather than being dropped.
            transform = LinearTransform1D.createIdentityTransform();
        }
        return transform;
    }

    public double getCount() {
        return count;
    }

    public double getMean() {
        // NaN when nothing was sampled.
        return count < 1 ? Double.NaN : (sum / count);
    }

    public double getStandardDeviation() {
        // Sample deviation with an n-1 divisor from the running sums: values 2 and 4 give sum 6
        // and squares 20, so (20 - 36/2) / 1 = 2 and the result is sqrt(2).
        return count < 2 ? Double.NaN : Math
                        .sqrt((sumOfSquares - (sum * sum / count)) / (count - 1));
    }

    public double getMedian() {
        // NaN for fewer than two samples, including a single sample.
        if (samples.size() < 2) {
            return Double.NaN;
        }
        final int size = samples.size();
        final int middle = size / 2;
        // Sorts the stored samples in place; later calls find them already sorted. For 1, 3, 5, 7,
        // middle is 2 and the result is (3 + 5) / 2 = 4.
        Collections.sort(samples);
        if (size % 2 == 0) {
            // Even size, pick average of two values on either side of the middle:
            return (samples.get(middle - 1) + samples.get(middle)) / 2.0;
        }
        // Odd size, return the middle value:
        return samples.get(middle);
    }

    public Optional<Double> getMax() {
        return max;
    }

}
