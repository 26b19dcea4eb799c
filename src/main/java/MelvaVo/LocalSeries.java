/*
 * Turns a sorted volume into an editable reslice and answers header queries from it. The
 * constructor takes the plane from the first image and the slice spacing from the first and last
 * origins. The setters replace one part at a time. getElementValue computes the geometric and
 * identity elements from the current fields and passes every other key to the source header. Each
 * mutator assigns its value before calling stateChanged, so a listener reacting to the count reads
 * the new value. forModality lists the keys this header computes, for callers that write them over
 * a source object.
 */
package MelvaVo;

import DataStructures.StateTracker;

import Viewer.View3D.Fovia.FoviaSourceDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.tools.lib.math.DoubleRange;

import java.util.List;

/**
 * The series header of a reslice of a volume: a plane (origin, row, column and slice vectors), a voxel grid (size
 * and spacing per axis, row first) and a slab thickness. The reslice controllers change them; every change is counted
 * by the state source, so that the geometry and the slice stack built over this header follow it. Image k lies k
 * slice spacings from the origin along the slice vector. The elements that the plane does not define come from the
 * first image of the source volume.
 */
public class LocalSeries extends AbstractSeriesHeader {
    /**
     * Keys compared against the tag argument of getElementValue; any key not listed here falls
     * through to the source header.
     */
    private static final int SOP_INSTANCE_UID = 63;
    private static final int SERIES_DESCRIPTION = 97;
    private static final int SLICE_THICKNESS = 205;
    private static final int SERIES_INSTANCE_UID = 426;
    private static final int INSTANCE_NUMBER = 430;
    private static final int IMAGE_POSITION_PATIENT = 440;
    private static final int IMAGE_ORIENTATION_PATIENT = 441;
    private static final int NUMBER_OF_FRAMES = 464;
    private static final int ROWS = 466;
    private static final int COLUMNS = 467;
    private static final int PIXEL_SPACING = 470;
    private static final int SMALLEST_IMAGE_PIXEL_VALUE = 479;
    private static final int LARGEST_IMAGE_PIXEL_VALUE = 480;
    private static final int RESCALE_INTERCEPT = 489;
    private static final int RESCALE_SLOPE = 490;
    private static final int SHARED_FUNCTIONAL_GROUPS = 1899;
    private static final int PER_FRAME_FUNCTIONAL_GROUPS = 1900;

    /**
     * The elements a reslice writes over those of its source image, whatever the modality.
     */
    private static final int[] GEOMETRY_TAGS = { SOP_INSTANCE_UID, SERIES_DESCRIPTION, SLICE_THICKNESS,
            SERIES_INSTANCE_UID, INSTANCE_NUMBER, IMAGE_POSITION_PATIENT, IMAGE_ORIENTATION_PATIENT, ROWS, COLUMNS,
            PIXEL_SPACING, SMALLEST_IMAGE_PIXEL_VALUE, LARGEST_IMAGE_PIXEL_VALUE };

    /**
     * The source header and the index of the first sorted image. Every element not computed here
     * is read from that one image, so all reslice images report the same values for it.
     */
    private final SeriesHeader source;
    private final int sourceIndex;
    private final String seriesInstanceUid;
    private final String seriesDescription;
    private final DoubleRange pixelRange;
    private final LinearTransform1D pixelValueTransform;
    /**
     * Owned by this header for its whole life and never replaced; observers hold the same instance
     * that getStateSource returns.
     */
    private final StateTracker stateSource = new StateTracker();

    /**
     * Stored by reference: the setters keep the passed object and the getters return the field
     * itself, unlike spacing and size, which are cloned both ways.
     */
    private Coordinate4D origin;
    private Coordinate4D rowVector;
    private Coordinate4D columnVector;
    /**
     * Three entries each, ordered row, column, slice; size[2] is the number of images.
     */
    private double[] spacing;
    private int[] size;
    private double slabThickness = 0.0;
    private boolean parallel = false;
    /**
     * Stays UNSUPPORTED until setOrientation or copyPlane assigns one; the constructor does not
     * derive it from the vectors.
     */
    private ViewOrientation orientation = ViewOrientation.UNSUPPORTED;

    /**
     * Starts as the source volume itself: the plane of its first slice, its pixel spacings and the distance between
     * its slices.
     *
     * @param pixelRange the range of the volume's values
     * @param pixelValueTransform from the volume's values to real values
     */
    public LocalSeries(FoviaSourceDataset volume, String seriesInstanceUid, String seriesDescription,
            DoubleRange pixelRange, LinearTransform1D pixelValueTransform) {
        // Needs at least one image: sorted.get(0) fails on an empty list.
        List<ImageId> sorted = volume.getSortedImageIds();
        ImageParameters first = volume.getImageParameters(sorted.get(0));
        ImageParameters last = volume.getImageParameters(sorted.get(sorted.size() - 1));
        this.source = volume.getSeriesHeader();
        this.sourceIndex = sorted.get(0).getSeriesHeaderIndex();
        this.seriesInstanceUid = seriesInstanceUid;
        this.seriesDescription = seriesDescription;
        this.pixelRange = pixelRange;
        this.pixelValueTransform = pixelValueTransform;

        origin = new Coordinate4D(first.getImageOriginWorld());
        // Normalised to unit length, so distances along the plane come only from the spacing
        // array.
        rowVector = new Coordinate4D(first.getRowVector()).normalizeSpatialLength();
        columnVector = new Coordinate4D(first.getColumnVector()).normalizeSpatialLength();
        // Mean gap between consecutive origins: 5 images whose first and last origins lie 20 mm
        // apart give 20 / 4 = 5 mm. A single image has no gap, so its slice thickness is used
        // instead.
        double sliceSpacing = sorted.size() > 1
                ? last.getImageOriginWorld().minus(first.getImageOriginWorld()).spatialLength() / (sorted.size() - 1)
                : first.getSliceThickness();
        // A zero or negative spacing (coincident origins, or a single image without thickness)
        // becomes 1.0, so the image positions in getElementValue never collapse onto one point.
        spacing = new double[] { first.getPixelWidth(), first.getPixelHeight(), sliceSpacing > 0 ? sliceSpacing : 1.0 };
        // Width first, then height, matching the row-first order of spacing.
        size = new int[] { first.getWidth(), first.getHeight(), sorted.size() };
    }

    /**
     * The elements that a reslice of the given modality writes over the DICOM object of its source image: its
     * geometry and identity, and its rescale for the modalities whose images carry one.
     */
    public static int[] forModality(String modality) {
        // Returns a clone for the other modalities, so a caller that edits the result cannot alter
        // GEOMETRY_TAGS.
        if (!"CT".equals(modality) && !"PT".equals(modality)) {
            return GEOMETRY_TAGS.clone();
        }
        // CT and PT get the two rescale keys appended after the geometry keys, in a new array of
        // the geometry length plus two.
        int[] tags = new int[GEOMETRY_TAGS.length + 2];
        System.arraycopy(GEOMETRY_TAGS, 0, tags, 0, GEOMETRY_TAGS.length);
        tags[GEOMETRY_TAGS.length] = RESCALE_INTERCEPT;
        tags[GEOMETRY_TAGS.length + 1] = RESCALE_SLOPE;
        return tags;
    }

    /**
     * Takes the plane, the grid and the slab of another reslice of the same volume.
     */
    public void copyPlane(LocalSeries other) {
        // Fresh objects and cloned arrays, so later edits to either reslice do not reach the
        // other. The parallel flag and the value-related final fields are not copied. One
        // stateChanged follows all the assignments.
        origin = new Coordinate4D(other.origin);
        rowVector = new Coordinate4D(other.rowVector);
        columnVector = new Coordinate4D(other.columnVector);
        spacing = other.spacing.clone();
        size = other.size.clone();
        slabThickness = other.slabThickness;
        orientation = other.orientation;
        stateSource.stateChanged();
    }

    /**
     * Counts every change of the plane, the grid or the slab.
     */
    public StateTracker getStateSource() {
        return stateSource;
    }

    public Coordinate4D getOrigin() {
        return origin;
    }

    public void setOrigin(Coordinate4D origin) {
        this.origin = origin;
        stateSource.stateChanged();
    }

    public Coordinate4D getRowVector() {
        return rowVector;
    }

    public void setRowVector(Coordinate4D rowVector) {
        this.rowVector = rowVector;
        stateSource.stateChanged();
    }

    public Coordinate4D getColumnVector() {
        return columnVector;
    }

    public void setColumnVector(Coordinate4D columnVector) {
        this.columnVector = columnVector;
        stateSource.stateChanged();
    }

    /**
     * The unit normal of the plane, row vector cross column vector.
     */
    public Coordinate4D getSliceVector() {
        // Recomputed on every call. Swapping row and column flips the normal, which reverses the
        // direction in which image positions advance.
        return rowVector.cross(columnVector).normalizeSpatialLength();
    }

    /**
     * Turns the plane to the given orientation, choosing the row and column vectors closest to the current ones.
     */
    public void setOrientation(ViewOrientation orientation) {
        // The orientation receives the current vectors and returns the new row at index 0 and the
        // new column at index 1. All fields are assigned before the single state change.
        Coordinate4D[] vectors = orientation.convertOrientation(new Coordinate4D[] { rowVector, columnVector });
        this.orientation = orientation;
        rowVector = vectors[0];
        columnVector = vectors[1];
        stateSource.stateChanged();
    }

    public ViewOrientation getOrientation() {
        return orientation;
    }

    /**
     * A copy of the spacings along the row, the column and the slice axis.
     */
    public double[] getSpacing() {
        return spacing.clone();
    }

    public void setSpacing(double[] spacing) {
        this.spacing = spacing.clone();
        stateSource.stateChanged();
    }

    public double[] getVoxelSpacing() {
        return getSpacing();
    }

    /**
     * A copy of the number of voxels along the row, the column and the slice axis.
     */
    public int[] getSize() {
        return size.clone();
    }

    public void setSize(int[] size) {
        this.size = size.clone();
        stateSource.stateChanged();
    }

    public int[] getDimensions() {
        return getSize();
    }

    public double getThickness() {
        return slabThickness;
    }

    /**
     * Changes only the slab. The SLICE_THICKNESS element reports spacing[2], not this value.
     */
    public void setThickness(double thickness) {
        slabThickness = thickness;
        stateSource.stateChanged();
    }

    public double getSlabThickness() {
        return slabThickness;
    }

    /**
     * The slab thickness, under the name the zoom controls use.
     */
    public double getZoom() {
        return slabThickness;
    }

    public void setZoom(double zoom) {
        // Goes through setThickness, so a zoom change counts as one state change.
        setThickness(zoom);
    }

    public void setParallel(boolean parallel) {
        this.parallel = parallel;
        stateSource.stateChanged();
    }

    public Transform1D getPixelValueTransform() {
        return pixelValueTransform;
    }

    public LinearTransform1D getNormalizedPixelValueTransform() {
        return pixelValueTransform;
    }

    @Override
    public int getNumberOfImages() {
        // The image count is the slice-axis size, so setSize changes how many images the series
        // reports.
        return size[2];
    }

    @Override
    public Object getElementValue(int index, int tag) {
        switch (tag) {
        case SOP_INSTANCE_UID:
            // Appends the 1-based image number to the series UID: index 0 gives the UID followed
            // by ".1".
            return seriesInstanceUid + "." + (index + 1);
        case SERIES_INSTANCE_UID:
            return seriesInstanceUid;
        case SERIES_DESCRIPTION:
            return seriesDescription;
        case INSTANCE_NUMBER:
            return Integer.valueOf(index + 1);
        case ROWS:
            // ROWS is the image height, size[1], and COLUMNS the width, size[0]; the order is the
            // reverse of the size array.
            return Integer.valueOf(size[1]);
        case COLUMNS:
            return Integer.valueOf(size[0]);
        case IMAGE_POSITION_PATIENT:
            // Image k lies at origin plus the unit normal times spacing[2] * k: index 3 with a
            // spacing of 2.5 lies 7.5 along the normal. A negative index has no position and gives
            // null.
            return index < 0 ? null : toArray(origin.plus(getSliceVector().times(spacing[2] * index)));
        case IMAGE_ORIENTATION_PATIENT:
            // Six values, the row direction first, then the column direction.
            return new Object[] { rowVector.getX(), rowVector.getY(), rowVector.getZ(), columnVector.getX(),
                    columnVector.getY(), columnVector.getZ() };
        case PIXEL_SPACING:
            // Spacing between rows first, then between columns.
            return new Object[] { spacing[1], spacing[0] };
        case SLICE_THICKNESS:
            return Double.valueOf(spacing[2]);
        case SMALLEST_IMAGE_PIXEL_VALUE:
            // Floor of the minimum and ceiling of the maximum, so the integer bounds enclose the
            // range: -1.5 to 100.2 becomes -2 and 101.
            return Integer.valueOf((int) Math.floor(pixelRange.getMinimum()));
        case LARGEST_IMAGE_PIXEL_VALUE:
            return Integer.valueOf((int) Math.ceil(pixelRange.getMaximum()));
        case RESCALE_INTERCEPT:
            return Double.valueOf(pixelValueTransform.getIntercept());
        case RESCALE_SLOPE:
            return Double.valueOf(pixelValueTransform.getSlope());
        // Answered with null instead of falling through, so the source's values for these keys are
        // never reported.
        case NUMBER_OF_FRAMES:
        case SHARED_FUNCTIONAL_GROUPS:
        case PER_FRAME_FUNCTIONAL_GROUPS:
            return null;
        default:
            // A negative index is passed on unchanged; any other index is replaced by the first
            // source image's index, whichever reslice image was asked for.
            return source.getElementValue(index < 0 ? index : sourceIndex, tag);
        }
    }

    private static Object[] toArray(Coordinate4D c) {
        return new Object[] { c.getX(), c.getY(), c.getZ() };
    }

    /**
     * The image index, so that value accessors built from the frame number read this image.
     */
    @Override
    public int getImageFrameNumber(int index) {
        // checkIndex runs first, so an out-of-range index is rejected here rather than at a later
        // read.
        checkIndex(index);
        return index;
    }

    /**
     * The volume's values are not shifted; the rescale carries the whole transform.
     */
    @Override
    public int getImagePixelValueShift(int index) throws SeriesHeaderMissingValueException {
        checkIndex(index);
        return 0;
    }
}
