/*
 * Finds the rectangle of a mammography image that holds content, and supplies the pixel tests used
 * to find it. computeBoundingBox picks a selection strategy from the view and the image
 * orientation, lets a run-based finder apply the caller's PixelPredicate, then falls back to the
 * whole image when the box is too thin. The package-private helpers work on rows of PixelRun keyed
 * by row index: merging, clipping, trimming and comparing how much the left and right run edges
 * vary. The filter factories combine a spatial exclusion band with either a window/level
 * visibility mask or a rejected value range.
 */
package com.syrobex.viewer.dicomstorage;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.dicom.ImageDirection;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.mammography.MammographyPatientViewOrientations;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessorWrapper;
import com.syrobex.lib.dicomtools.PixelValueUtils;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;

import java.awt.Rectangle;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.Range;
import org.apache.commons.math.stat.descriptive.moment.StandardDeviation;

public class BoundingBoxProcessor
{
    public static final double SPLIT_FRACTION_LOW = 0.4;
    public static final double SPLIT_FRACTION_HIGH = 0.6;

    public static final double MIN_FRACTION = 0.2;

    /**
     * Boxes no larger than this share of the image width or height are replaced by the full image
     * in validateBoundingBox.
     */
    private static final double REJECT_FRACTION = 0.10;

    /**
     * Views in this set reach createSelector with oblique true, while the run finder is given the
     * opposite flag.
     */
    public static final Set<MammographyViewCode> OBLIQUE_VIEW_CODES2
    = CollectionUtilities.finalSet(MammographyViewCode.MLO, MammographyViewCode.ML, MammographyViewCode.LM, MammographyViewCode.LMO, MammographyViewCode.SIO);

    private static final int DEFAULT_MIN_COUNT = 3;
    private static final double MIN_EXTENT = 10d;

    /**
     * Static and shared by every caller, so setBoxThreshold changes it for the whole process.
     */
    static int boxThreshold = DEFAULT_MIN_COUNT;

    static void setBoxThreshold(int boxThreshold)
    {
        BoundingBoxProcessor.boxThreshold = boxThreshold;
    }

    public static BoundingBoxResult computeBoundingBox(PixelPredicate filter, PixelImage img, ImageDicomValueAccessor dcmAccessor, MammographyView view)
    {
        // Null when the orientation can't be read; the finder receives it unchanged, and
        // createSelector reads it again on its own.
        Boolean anterior = isAnterior(dcmAccessor);
        // True when the view code is outside OBLIQUE_VIEW_CODES2; the finder gets this value and
        // the selector its negation.
        boolean oblique = !OBLIQUE_VIEW_CODES2.contains(view.getView());
        RunBasedBoundingBoxFinder f = new RunBasedBoundingBoxFinder(anterior, oblique);
        BoundingBoxStrategy selector = createSelector(dcmAccessor, view, img, !oblique);

        BoundingBoxResult result = f.find(filter, img, selector);

        // Validation runs after the strategy has chosen, so a rejected box reports FullImage
        // whichever selector was used.
        result = validateBoundingBox(result, dcmAccessor, img, view);
        return result;
    }

    private static BoundingBoxResult validateBoundingBox(BoundingBoxResult result, DicomValueAccessor dcmAccessor, PixelImage img, MammographyView view)
    {
        int imgW = img.getWidth();
        int imgH = img.getHeight();
        double hFraction = result.getBounds().getHeight() / imgH;
        double wFraction = result.getBounds().getWidth() / imgW;
        // Both tests include the limit: on a 1000x2000 image a box 200 high gives 0.1 and is
        // rejected, while 201 high passes if the width is over 100.
        if ((hFraction <= REJECT_FRACTION) || (wFraction <= REJECT_FRACTION))
        {
            DebugUtilities.printTrace("Bounding box rejected for series " + dcmAccessor.getElementValueString(426, "<MissingSeriesInstanceUid>") + " view " + view.toString());
            // The replacement starts at the origin, covers the whole image and passes null as its
            // third argument.
            result = new RunBoundingBoxResult(new Rectangle(imgW, imgH), BoundingBoxSelectionStrategyId.FullImage, null);
        }
        return result;
    }

    /**
     * With at most boxThreshold runs nothing is merged and only short runs are dropped; otherwise
     * each run is joined to the current one through mergeWith when the gap from the current end to
     * its start is at most wideSegmentThreshold, and each result must reach minSegmentLength to be
     * kept. The gap test relies on runs sorted by start. Example with threshold 3 and gap limit 5:
     * runs 0-5, 8-20, 40-45, 47-60 have gaps 3, 20 and 2, so the first two are joined, then the
     * last two.
     */
    static List<PixelRun> mergeSegments(List<PixelRun> segments, int boxThreshold, int wideSegmentThreshold, int minSegmentLength)
    {
        int segLength = segments.size();
        // With a non-negative threshold this also keeps an empty list away from the get(0) below.
        if (segLength <= boxThreshold)
        {
            return filterSegments(segments, minSegmentLength);
        }
        List<PixelRun> merged = Lists.newArrayList();
        PixelRun current = segments.get(0);
        for (int i = 1; i < segLength; ++i)
        {
            PixelRun seg2 = segments.get(i);
            boolean wideSeg = (seg2.getStart() - current.getEnd()) <= wideSegmentThreshold;
            if (wideSeg)
            {
                current = current.mergeWith(seg2);
            }
            else
            {
                if (isLongEnough(current, minSegmentLength))
                {
                    merged.add(current);
                }
                current = seg2;
            }
        }
        // The last run has no following gap to trigger the check inside the loop, so it is tested
        // here.
        if (isLongEnough(current, minSegmentLength))
        {
            merged.add(current);
        }
        return merged;
    }

    private static List<PixelRun> filterSegments(List<PixelRun> segments, int minSegmentLength)
    {
        // An empty input comes back as the same list object; any other input yields a new list.
        if (segments.isEmpty())
        {
            return segments;
        }
        List<PixelRun> longSegs = Lists.newArrayList();
        for (PixelRun segment : segments)
        {
            if (isLongEnough(segment, minSegmentLength))
            {
                longSegs.add(segment);
            }
        }
        return longSegs;
    }

    private static boolean isLongEnough(PixelRun seg, int minSegmentLength)
    {
        return seg.getLength() >= minSegmentLength;
    }

    private BoundingBoxProcessor()
    {
    }

    /**
     * The oblique flag is used only by ChestwallBoxSelector; views whose modifiers include CV use
     * SameX2BoxSelector with the pixel spacing instead.
     */
    static BoundingBoxStrategy createSelector(ImageDicomValueAccessor dicom, MammographyView view, PixelImage img, boolean oblique)
    {
        Boolean anterior = isAnterior(dicom);
        BoundingBoxStrategy selector;
        if (!view.getModifiers().contains(MammographyViewCode.CV))
        {
            selector = new ChestwallBoxSelector(anterior, img, oblique);
        }
        else
        {
            selector = new SameX2BoxSelector(anterior, PixelValueUtils.getPixelSpacing(dicom), img);
        }
        return selector;
    }

    /**
     * Keeps, for each row from bounds.y to bounds.y + height inclusive, the parts of its runs
     * inside columns bounds.x to bounds.x + width, both ends included. Rows absent from the input
     * stay absent; rows whose runs all miss the box appear with an empty list. Example: x=10,
     * width=20 turns run 5-15 into 10-15 and run 25-40 into 25-30.
     */
    static Map<Integer, List<PixelRun>> clipSegments(Map<Integer, List<PixelRun>> rows, Rectangle bounds)
    {
        Map<Integer, List<PixelRun>> clipped = Maps.newHashMap();
        int minY = bounds.y;
        int maxY = bounds.y + bounds.height;
        int minX = bounds.x;
        int maxX = bounds.x + bounds.width;
        IntRange boxRange = new IntRange(minX, maxX);
        for (int y = minY; y <= maxY; ++y)
        {
            List<PixelRun> rowSegs = rows.get(y);
            if (rowSegs != null)
            {
                List<PixelRun> clippedSegs = Lists.newArrayList();
                for (PixelRun segment : rowSegs)
                {
                    IntRange segRange = segment.getColumns();
                    if (!boxRange.overlapsRange(segRange))
                    {
                        continue;
                    }
                    int segStart = Math.max(segRange.getMinimumInteger(), boxRange.getMinimumInteger());
                    int segEnd = Math.min(segRange.getMaximumInteger(), boxRange.getMaximumInteger());
                    PixelRun clippedSeg = new PixelRun(segStart, segEnd, y);
                    clippedSegs.add(clippedSeg);
                }
                clipped.put(y, clippedSegs);
            }
        }
        return clipped;
    }

    /**
     * Returns null when there are no rows, when trimFraction is not strictly between 0 and 1, or
     * when the side is unknown; past that check the trim depends on bounds alone.
     */
    static Rectangle computeTrimmedRegion(Map<Integer, List<PixelRun>> rows, Rectangle bounds, double trimFraction, Boolean isChestwallLeft)
    {
        if (rows == null || rows.isEmpty() || trimFraction <= 0 || trimFraction >= 1 || isChestwallLeft == null)
        {
            return null;
        }
        return trimRectangle(bounds, trimFraction, isChestwallLeft);
    }

    public static Boolean isAnterior(ImageDicomValueAccessor dicom)
    {
        Optional<PatientViewOrientation> orientation = MammographyPatientViewOrientations.getOrientation(dicom);
        if (!orientation.isPresent())
        {
            return null;
        }
        return orientation.get().getRowDirection() == ImageDirection.Anterior;
    }

    /**
     * Collects, over rows that have runs, the leftmost start and rightmost end, and compares their
     * standard deviations. A difference of at most 1 gives null, so a single usable row (both
     * deviations 0) gives null; otherwise true means the ends vary more than the starts. With no
     * usable rows both results are NaN, the test against 1 fails and false is returned.
     */
    static Boolean detectChestwallSide(Map<Integer, List<PixelRun>> rows)
    {
        if (rows == null || rows.isEmpty())
        {
            return null;
        }
        StandardDeviation minMeanRun = new StandardDeviation();
        StandardDeviation maxMeanRun = new StandardDeviation();

        for (List<PixelRun> segments : rows.values())
        {
            IntRange range = getSegmentRange(segments);
            if (range == null)
            {
                continue;
            }
            minMeanRun.increment(range.getMinimumInteger());
            maxMeanRun.increment(range.getMaximumInteger());
        }

        double diff = Math.abs(maxMeanRun.getResult() - minMeanRun.getResult());
        if (diff <= 1.0)
        {
            return null;
        }
        return maxMeanRun.getResult() > minMeanRun.getResult();
    }

    private static Rectangle trimRectangle(Rectangle bounds, double trimFraction, boolean isLeft)
    {
        // Ceil trims any partial pixel: width 101 at 0.25 trims 26, so a box at x=10 becomes x=36
        // with width 75 when isLeft, or keeps x=10 with width 75 otherwise.
        int trimX = (int)Math.ceil(bounds.getWidth() * trimFraction);
        int x = isLeft ? (bounds.x + trimX) : bounds.x;
        return new Rectangle(x, bounds.y, bounds.width - trimX, bounds.height);
    }

    /**
     * Spans from the smallest start to the largest end, ignoring gaps between runs; null for a
     * missing or empty list.
     */
    static IntRange getSegmentRange(List<PixelRun> segments)
    {
        if (segments == null || segments.isEmpty())
        {
            return null;
        }
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (PixelRun segment : segments)
        {
            start = Math.min(start, segment.getStart());
            end = Math.max(end, segment.getEnd());
        }
        return new IntRange(start, end);
    }

    public static PixelPredicate createDisplayFilter(
            DicomValueAccessor dcmAccessor, WindowLevel wl)
    {

        // An alignment offset of 0 leaves stored pixel values unshifted.
        return createDisplayFilter(dcmAccessor, wl, 0);
    }

    public static PixelPredicate createDisplayFilter(
            DicomValueAccessor accessor, WindowLevel wl, int alignmentOffset)
    {
        OffsetMask visibilityMask = buildVisibilityMask(accessor, wl, alignmentOffset);
        return createMaskedFilter(accessor, visibilityMask);
    }

    static PixelPredicate createMaskedFilter(
            DicomValueAccessor accessor, final OffsetMask visibilityMask)
    {
        // A narrower middle band with wider margins than createRangeFilter, which uses 0.1 and
        // 0.3.
        final PixelPredicate filter = createSpatialFilter(accessor, 0.25, 0.45);
        return new PixelPredicate() {
            @Override
            public boolean test(int x, int y, int value) {
                // A pixel passes only when it lies outside the excluded band and its value is
                // marked visible in the mask.
                return filter.test(x, y, value)
                        && visibilityMask.get(value);
            }
        };
    }

    public static PixelPredicate createRangeFilter(
            DicomValueAccessor accessor, final Range range)
    {
        final PixelPredicate filter = createSpatialFilter(accessor, 0.1, 0.3);
        return new PixelPredicate() {
            @Override
            public boolean test(int x, int y, int value) {
                // Values inside the range are the ones rejected.
                return filter.test(x, y, value)
                        && !range.containsInteger(value);
            }
        };
    }

    private static PixelPredicate createSpatialFilter(
            DicomValueAccessor dcmAccessor, double margin, double center) {
        // Both values default to 0, which makes every bound 0, so only pixels in row 0 with
        // nonzero x are rejected.
        final int imgW = dcmAccessor.getElementValueInt(467, 0);
        final int imgH = dcmAccessor.getElementValueInt(466, 0);
        // The row band comes from the first value and the column margins from the second: with 0.1
        // and 0.3 the band spans rows from about 30% to 70% of the first value, and for a second
        // value of 800 pixels there with x below 80 or above 720 are rejected.
        final int chestWallFilter = (int)(imgW * center);
        final int opposingFilter = (int)(imgW * (1 - center));
        final int lowMargin = (int)Math.ceil(imgH * margin);
        final int highMargin = imgH - lowMargin;
        return new PixelPredicate() {
            @Override
            public boolean test(int x, int y, int value) {
                if (y >= chestWallFilter && y <= opposingFilter
                        && (x < lowMargin || x > highMargin)) {
                    return false;
                }
                return true;
            }
        };
    }

    /**
     * Precomputes one visibility bit per stored value from the pixel minimum to maximum, both
     * shifted by alignmentOffset. Each value is transformed, mapped through the window/level to a
     * display value, replaced by 1 minus itself for an inverted colour map, and marked visible at
     * 0.5 or more.
     */
    static OffsetMask buildVisibilityMask(
            DicomValueAccessor dcmAccessor, WindowLevel wl, int alignmentOffset)
    {
        ImageDicomValueAccessor imageAccessor = ImageDicomValueAccessorWrapper.of(dcmAccessor, 0);
        boolean invertPixelValue = RenderingDicomUtils.getDefaultCmapInvert(imageAccessor);
        Transform1D pt2rt = RenderingDicomUtils.createPixelValueTransform(imageAccessor, alignmentOffset);
        PixelDisplayValueMappingFunction f = RenderingDicomUtils.createPixelDisplayValueMappingFunction(ImageDicomValueAccessorWrapper.of(dcmAccessor, 0));

        int minPixelValue = PixelValueUtils.getPixelMinimum(dcmAccessor) + alignmentOffset;
        int maxPixelValue = PixelValueUtils.getPixelMaximum(dcmAccessor) + alignmentOffset;
        // A maximum below the minimum yields an empty mask; minimum 0, maximum 4095 and offset 0
        // give 4096 entries, entry i for value i.
        boolean[] mask = new boolean[Math.max(maxPixelValue - minPixelValue + 1, 0)];
        for (int i = 0; i < mask.length; i++)
        {
            int pv = i + minPixelValue;
            double rt = pt2rt.transform(pv);
            double dv = f.getDisplayValue(rt, wl);
            if (invertPixelValue)
            {
                dv = 1 - dv;
            }
            mask[i] = dv >= 0.5;
        }
        return new OffsetMask(minPixelValue, mask);
    }

    /**
     * Tags which strategy produced a box, with a string id for lookup. isValid rejects null and
     * the entries of INVALID_STRATEGIES, leaving FullImage, SameX2 and LargestBoxNearChestwall.
     */
    public enum BoundingBoxSelectionStrategyId
    {
        Unknown("Unknown"),
        FullImage("FullImage"),
        LargestBox("LargestBox"),
        LargestBoxWithTrim("LargestBoxWithTrim"),
        SameX("SameX"),
        SameX2("SameX2"),
        LargestBoxNearChestwall("LargestBoxNearChestwall"),
        UNCOMPUTED("Uncomputed");


        public static final List<BoundingBoxSelectionStrategyId> INVALID_STRATEGIES =
                CollectionUtilities.finalList(null, Unknown, UNCOMPUTED, LargestBox, LargestBoxWithTrim, SameX);

        private final String stringId;

        // Filled lazily from the constructor, since constants are created before static fields are initialized
        private static Map<String, BoundingBoxSelectionStrategyId> idRegistry;

        BoundingBoxSelectionStrategyId(String newId)
        {
            stringId = newId;
            register(this);
        }

        private void register(BoundingBoxSelectionStrategyId newId)
        {
            if (idRegistry == null)
            {
                idRegistry = Maps.newHashMap();
            }
            idRegistry.put(newId.stringId, newId);
        }

        public String getId()
        {
            return stringId;
        }

        /**
         * Matches the string id, not the constant name: lookup("Uncomputed") gives UNCOMPUTED,
         * while lookup("UNCOMPUTED") gives null.
         */
        public static BoundingBoxSelectionStrategyId lookup(String id)
        {
            return idRegistry.get(id);
        }

        public static boolean isValid(BoundingBoxSelectionStrategyId id)
        {
            return !INVALID_STRATEGIES.contains(id);
        }
    }
}
