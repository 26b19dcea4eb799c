/*
 * Chooses the default display window for an image or series and provides the pieces used to build
 * it. Candidates are tried in order: windows from the DICOM header, then the median of histogram
 * percentile windows, then the full pixel value range. Windows from several accessors are combined
 * by taking the median of their lower bounds and, separately, of their upper bounds. Colour images
 * take fixed or data-type ranges instead of header windows.
 */
package com.syrobex.lib.rendering.util;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.PixelValueUtils;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.PercentileValueAccessor;
import com.syrobex.lib.imaging.VoiLutFunction;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.tools.lib.math.DoubleRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.math.IntRange;

public class WindowLevelUtils {

    /**
     * Parallel to the upper keys: index i pairs a lower and an upper percentile, and
     * ContrastPreset supplies that index; for example, index 2 pairs P01 with P99.
     */
    public static final String[] HISTOGRAM_LOWER_PERCENTILE_KEY = {"P10", "P05", "P01"};
    public static final String[] HISTOGRAM_UPPER_PERCENTILE_KEY = {"P90", "P95", "P99"};

    /**
     * Returns the default WindowLevel setting for the specified accessors -
     * first from DICOM header, if that's absent - histogram percentile values if present; the full range
     * as a last resort
     *
     * @param pixelValueAccessor ImageDicomValueAccessor
     * @param sequenceAccessors  List of ImageDicomValueAccessors
     * @param percentileAccessors List of PercentileValueAccessors
     *
     * @return WindowLevel
     */
    public static WindowLevel getDefaultWindowLevel(final ImageDicomValueAccessor pixelValueAccessor,
            final List<ImageDicomValueAccessor> sequenceAccessors,
            final List<PercentileValueAccessor> percentileAccessors) {

        // Each candidate is computed only when the chained getDefaultWindowLevel asks for it. So
        // when a DICOM window exists, no histogram or full-range work is done. The histogram
        // candidate always uses the HIGH preset.
        final WindowLevelProvider provider = new WindowLevelProvider() {
            @Override
            public WindowLevel getDicomWindowLevel() {
                return WindowLevelUtils.getDefaultDicomWindowLevel(pixelValueAccessor, sequenceAccessors);
            }

            @Override
            public WindowLevel getHistogramWindowLevel() {
                return WindowLevelUtils.computeMedianHistogramWindowLevel(percentileAccessors, ContrastPreset.HIGH);
            }

            @Override
            public WindowLevel getFullRangeWindowLevel() {
                return WindowLevelUtils.computeFullRangeWindowLevel(sequenceAccessors);
            }
        };
        return getDefaultWindowLevel(provider);
    }

    /**
     * Returns the default WindowLevel delivered by the provider - first from DICOM header, if that's absent -
     * histogram percentile values if present; the full range as a last resort.
     *
     * @param provider WindowLevelProvider
     *
     * @return WindowLevel
     */
    public static WindowLevel getDefaultWindowLevel(
            final WindowLevelProvider provider) {
        // The order of these checks sets the priority. The full-range result is returned as is, so
        // a null from the provider's last candidate reaches the caller.
        final WindowLevel dicomWindowLevel = provider.getDicomWindowLevel();
        if (dicomWindowLevel != null) {
            return dicomWindowLevel;
        }

        final WindowLevel histogramWindowLevel = provider.getHistogramWindowLevel();
        if (histogramWindowLevel != null) {
            return histogramWindowLevel;
        }

        final WindowLevel fullRangeWindowLevel = provider.getFullRangeWindowLevel();
        return fullRangeWindowLevel;
    }

    /**
     * Only the monochrome branch can return null: when there is no usable VOI LUT and no header
     * window on any accessor. The palette and true colour branches fall back to fixed ranges, so
     * for colour images the histogram candidate is not reached.
     */
    public static WindowLevel getDefaultDicomWindowLevel(final ImageDicomValueAccessor pixelValueAccessor,
            final List<ImageDicomValueAccessor> sequenceAccessors) {
        if (ImagingDicomUtils.isMonochrome(pixelValueAccessor)) {

            final WindowLevel tabularVoiLutWindowLevel = getTabularVoiLutWindowLevel(pixelValueAccessor);
            if (tabularVoiLutWindowLevel != null) {
                return tabularVoiLutWindowLevel;
            }

            return computeMedianDicomWindowLevel(sequenceAccessors);

        } else if (ImagingDicomUtils.isPaletteColor(pixelValueAccessor)) {

            return getPaletteColorWindowLevel(pixelValueAccessor);

        } else {

            return getTrueColorWindowLevel(pixelValueAccessor);

        }
    }

    /**
     * A sigmoid VOI LUT function returns null here so the caller falls through to the header
     * windows. Otherwise, if the VOI LUT sequence has a first item, the window spans this image's
     * full pixel value range, not the table's contents.
     */
    public static WindowLevel getTabularVoiLutWindowLevel(final ImageDicomValueAccessor pixelValueAccessor) {
        if (ImagingDicomUtils.getVoiLutFunction(pixelValueAccessor) == VoiLutFunction.SIGMOID) {
            return null;
        }

        final ImageDicomValueAccessor voiLutAccessor = DicomValueAccessorUtilities.getVoiLutAccessor(pixelValueAccessor);
        // First item of the VOI LUT sequence
        if (voiLutAccessor.getSequenceItem(510, 0) == null) {
            return null;
        }

        return getFullRangeWindowLevel(pixelValueAccessor);
    }

    public static WindowLevel getTrueColorWindowLevel(final DicomValueAccessor pixelValueAccessor) {
        // Fallback chain: the pixel data type range, then the stored pixel value range, then 0 to
        // 255 when neither can be read.
        IntRange pixelDataTypeRange = PixelValueUtils.getPixelDataTypeRange(pixelValueAccessor);
        if (pixelDataTypeRange == null) {
            pixelDataTypeRange = PixelValueUtils.getPixelValueRange(pixelValueAccessor);
        }
        if (pixelDataTypeRange == null) {
            pixelDataTypeRange = new IntRange(0, 255);
        }
        return WindowLevel.createWindowLevelFromRange(pixelDataTypeRange.getMinimumDouble(),
                pixelDataTypeRange.getMaximumDouble());
    }

    public static WindowLevel getPaletteColorWindowLevel(final ImageDicomValueAccessor pixelValueAccessor) {
        return WindowLevel.createWindowLevelFromRange(0.0, 255.0);
    }

    /**
     * Median of percentile of histograms executed by a collection of PercentileValueAccessor
     *
     * @param pixelValueAccessors List of PercentileValueAccessors
     * @param contrastPreset ContrastPreset
     *
     * @return WindowLevel
     */
    public static WindowLevel computeMedianHistogramWindowLevel(final List<PercentileValueAccessor> pixelValueAccessors,
            final ContrastPreset contrastPreset) {
        // An accessor contributes only when it has both percentiles for the preset; others are
        // skipped. If none qualify, computeMedianWindow returns null.
        final List<WindowLevel> windowLevels = new ArrayList<>(pixelValueAccessors.size());
        for (final PercentileValueAccessor accessor : pixelValueAccessors) {
            final int percentileIndex = contrastPreset.getPercentileIndex();
            if (hasRequiredPercentiles(accessor, percentileIndex)) {
                final WindowLevel windowLevel = WindowLevel.createWindowLevelFromRange(
                        accessor.getPercentileValue(HISTOGRAM_LOWER_PERCENTILE_KEY[percentileIndex]),
                        accessor.getPercentileValue(HISTOGRAM_UPPER_PERCENTILE_KEY[percentileIndex]));
                windowLevels.add(windowLevel);
            }
        }
        return computeMedianWindow(windowLevels);
    }

    private static boolean hasRequiredPercentiles(final PercentileValueAccessor accessor, int percentileIndex) {
        return accessor.hasPercentile(HISTOGRAM_LOWER_PERCENTILE_KEY[percentileIndex]) &&
                accessor.hasPercentile(HISTOGRAM_UPPER_PERCENTILE_KEY[percentileIndex]);
    }

    /**
     * Matches either a lower or an upper key and returns their shared index, so "P95" gives 1 and
     * "P05" gives 1 too; an unknown key gives -1. The length check runs only when assertions are
     * enabled.
     */
    static int findPercentileIndex(final String key) {
        assert HISTOGRAM_LOWER_PERCENTILE_KEY.length == HISTOGRAM_UPPER_PERCENTILE_KEY.length;
        for (int i = 0; i < HISTOGRAM_LOWER_PERCENTILE_KEY.length; i++) {
            if (HISTOGRAM_LOWER_PERCENTILE_KEY[i].equals(key) || HISTOGRAM_UPPER_PERCENTILE_KEY[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Median of DICOM window level executed by a collection of PixelValueAccessor
     *
     * @param pixelValueAccessors List of The ImageDicomValueAccessors that contain DICOM header
     * @return WindowLevel
     */
    public static WindowLevel computeMedianDicomWindowLevel(final List<ImageDicomValueAccessor> pixelValueAccessors,
                                                            final int index) {
        // Takes the index-th header window of each accessor; accessors with fewer windows than
        // that are skipped. The result is null when no accessor has one.
        final List<WindowLevel> windowLevels = new ArrayList<>(pixelValueAccessors.size());
        for (final ImageDicomValueAccessor accessor : pixelValueAccessors) {
            final WindowLevel windowLevel = getDicomElementWindowLevel(accessor, index);
            if (windowLevel != null) {
                windowLevels.add(windowLevel);
            }
        }
        return computeMedianWindow(windowLevels);
    }

    public static WindowLevel computeMedianDicomWindowLevel(final List<ImageDicomValueAccessor> pixelValueAccessors) {
        return computeMedianDicomWindowLevel(pixelValueAccessors, 0);
    }

    public static ImmutableList<WindowLevel> computeMedianDicomWindowLevels(final List<ImageDicomValueAccessor> accessors) {
        final ImmutableList.Builder<WindowLevel> builder = ImmutableList.builder();
        // The window count comes from the first accessor only, so the list must not be empty.
        // Accessors with fewer windows simply drop out of the higher-index medians.
        final int total = countWindowLevel(accessors.get(0));
        for (int index = 0; index < total; index++) {
            builder.add(computeMedianDicomWindowLevel(accessors, index));
        }
        return builder.build();
    }

    /**
     * Counts the width values only; a missing width or centre array gives 0, but the two lengths
     * are not compared.
     */
    private static int countWindowLevel(final ImageDicomValueAccessor accessor) {
        final ImageDicomValueAccessor voiLutAccessor = DicomValueAccessorUtilities.getVoiLutAccessor(accessor);
        final double[] windowWidths = DicomUtils.getDoubleArray(voiLutAccessor,
                488);
        final double[] windowCenters = DicomUtils.getDoubleArray(voiLutAccessor,
                487);
        if (windowWidths == null || windowCenters == null) {
            return 0;
        }
        return windowWidths.length;
    }

    /**
     * Both arrays must exist and reach the index. For example, with two widths and one centre,
     * index 1 returns null.
     */
    private static WindowLevel getDicomElementWindowLevel(final ImageDicomValueAccessor pixelValueAccessor, final int index) {
        final ImageDicomValueAccessor voiLutAccessor = DicomValueAccessorUtilities.getVoiLutAccessor(pixelValueAccessor);
        final double[] windowWidths = DicomUtils.getDoubleArray(voiLutAccessor,
                488);
        final double[] windowCenters = DicomUtils.getDoubleArray(voiLutAccessor,
                487);
        if (windowWidths == null || windowCenters == null) {
            return null;
        }
        if (index > windowWidths.length - 1 ||
                index > windowCenters.length - 1) {
            return null;
        }
        final VoiLutFunction voiFunction = ImagingDicomUtils.getVoiLutFunction(pixelValueAccessor);
        // The stored width and centre are converted according to the image's VOI LUT function
        // before the window is built, and the explanation at the same index is attached.
        return WindowLevel.createWindowLevelFromWidthCentre(
                WindowLevel.convertFromDicomWindowWidth(windowWidths[index], voiFunction),
                WindowLevel.convertFromDicomWindowCentre(windowCenters[index], voiFunction),
                getDicomWindowLevelExplanation(index, voiLutAccessor));
    }

    /**
     * Absent when there is no explanation array or it is too short; fromNullable also turns a null
     * entry into absent.
     */
    private static Optional<String> getDicomWindowLevelExplanation(final int index,
                                                                   final ImageDicomValueAccessor voiLutAccessor) {
        final String[] windowExplanations = DicomUtils.getStringArray(voiLutAccessor, 492);
        if (windowExplanations == null) {
            return Optional.absent();
        }
        if (index > windowExplanations.length - 1) {
            return Optional.absent();
        }
        return Optional.fromNullable(windowExplanations[index]);
    }

    /**
     * Returns the first (if multiple) WindowLevel setting for the specified ImageDicomValueAccessor
     *
     * @param dicomValueAccessor ImageDicomValueAccessor
     *
     * @return WindowLevel
     */
    public static WindowLevel getDicomElementWindowLevel(final ImageDicomValueAccessor dicomValueAccessor) {
        return getDicomElementWindowLevel(dicomValueAccessor, 0);

    }

    /**
     * Extract from a collection of ImageDicomValueAccessors a full range WindowLevel
     *
     * @param dicomValueAccessors Collection of ImageDicomValueAccessors
     *
     * @return WindowLevel
     */
    public static WindowLevel computeFullRangeWindowLevel(final List<ImageDicomValueAccessor> dicomValueAccessors) {
        // An empty list yields a fixed 0 to 1 window instead of the unset min and max values.
        if (dicomValueAccessors.isEmpty()) {
            return WindowLevel.createWindowLevelFromRange(0.0, 1.0);
        }
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        // Builds the union of per-image ranges. For example, [-1024, 3071] and [0, 4095] give
        // [-1024, 4095].
        for (final ImageDicomValueAccessor accessor : dicomValueAccessors) {
            final WindowLevel windowLevel = getFullRangeWindowLevel(accessor);
            min = Math.min(min, windowLevel.getLower());
            max = Math.max(max, windowLevel.getUpper());
        }
        return WindowLevel.createWindowLevelFromRange(min, max);
    }

    /**
     * Palette colour images use 0 to 255 rather than their real pixel value range.
     */
    public static WindowLevel getFullRangeWindowLevel(final ImageDicomValueAccessor dicomValueAccessor) {
        if (ImagingDicomUtils.isPaletteColor(dicomValueAccessor)) {
            return getPaletteColorWindowLevel(dicomValueAccessor);
        }
        final DoubleRange pixelValueRange = RenderingDicomUtils.getRealPixelValueRange(dicomValueAccessor);
        return WindowLevel.createWindowLevelFromRange(pixelValueRange.getMinimum(), pixelValueRange.getMaximum());
    }

    /**
     * Lower and upper bounds are taken as medians independently, so the result can match no single
     * input. For example, [0,100], [10,50] and [20,80] give [10,80]. Null on an empty list tells
     * callers to try the next source.
     */
    private static WindowLevel computeMedianWindow(final List<WindowLevel> windowLevels) {
        if (windowLevels.isEmpty()) {
            return null;
        }
        final int n = windowLevels.size();
        final double[] lowers = new double[n];
        final double[] uppers = new double[n];
        for (int i = 0; i < n; i++) {
            final WindowLevel windowLevel = windowLevels.get(i);
            lowers[i] = windowLevel.getLower();
            uppers[i] = windowLevel.getUpper();
        }

        // The explanation is taken from the first window in the list, whatever the medians turn
        // out to be.
        return WindowLevel.createWindowLevelFromRange(median(lowers, n), median(uppers, n),
                                                      windowLevels.get(0).getExplanation());
    }

    /**
     * Sorts the first n entries of the caller's array in place. An odd n returns the middle value;
     * an even n averages the two middle values, so {4,1,3,2} sorts to 1,2,3,4 and gives (2+3)/2 =
     * 2.5.
     */
    static double median(final double[] array, final int n) {
        if (n < 1) {
            throw new IllegalArgumentException("median requires at least one element in the input array");
        }
        Arrays.sort(array, 0, n);
        if (n % 2 == 1) {
            return array[n / 2];
        } else {
            final int medianIndex = n / 2;
            return (array[medianIndex] + array[medianIndex - 1]) / 2.0;
        }
    }


    /**
     * Histogram contrast presets: which percentile pair (see HISTOGRAM_LOWER_PERCENTILE_KEY and
     * HISTOGRAM_UPPER_PERCENTILE_KEY) makes the window. LOW uses P10 to P90, MEDIUM P05 to P95 and
     * HIGH P01 to P99.
     */
    public enum ContrastPreset {
        LOW(0),
        MEDIUM(1),
        HIGH(2);

        private final int mPercentileIndex;

        private ContrastPreset(int percentileIndex) {
            mPercentileIndex = percentileIndex;
        }

        public int getPercentileIndex() {
            return mPercentileIndex;
        }
    }

    /**
     * The candidate default windows of an image, asked for in order of preference (see
     * getDefaultWindowLevel); each may be null when unavailable.
     */
    public interface WindowLevelProvider {
        WindowLevel getDicomWindowLevel();

        WindowLevel getHistogramWindowLevel();

        WindowLevel getFullRangeWindowLevel();
    }
}
