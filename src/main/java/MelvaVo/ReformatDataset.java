package MelvaVo;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.ComputedVolumeDataset;
import Viewer.Imaging.Dataset.DatasetFactory;
import Viewer.Imaging.Dataset.AbstractFactorySeriesReader;
import Viewer.Imaging.Dataset.DatasetUtils;
import Viewer.Imaging.Dataset.DelegatingImageParameters;
import Viewer.Imaging.Dataset.DelegatingSeriesReader;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageGridGroupings;
import Viewer.Imaging.Dataset.ImageIdMapping;
import Viewer.Imaging.Dataset.MappedSeriesReader;
import Viewer.Imaging.Dataset.SubsetSeriesHeader;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesSet;

import com.google.common.base.Optional;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGridUtils;
import com.syrobex.lib.imaging.transform.ImageNormalizer;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.LinearTransform3D;
import com.syrobex.lib.imaging.transform.UniformVoxelToWorldTransform;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.tools.lib.math.DoubleRange;

import java.util.Collections;
import java.util.List;

/**
 * This class represents a dataset that was created by doing a multiplanar reformat. It is sort of like a
 * SubsetSeriesHeader in that it represents a view of another dataset, but it is different in that the images in the set
 * are results of projections over planes in the original dataset.
 */
public class ReformatDataset extends MappedSeriesReader {
    /**
     * Sources with fewer images than this in the chosen group are rejected by
     * hasMinimumSliceCount.
     */
    public static final int MIN_SLICE_COUNT = 10;

    /**
     * Both width and height must be at least this. A 1-pixel-wide image is rejected.
     */
    private static final int MIN_IMAGE_DIMENSION = 2;
    private static final int MAX_SLICE_COUNT = 4096;
    private static final int MAX_WIDTH = 4096;
    private static final int MAX_HEIGHT = 4096;
    private static final int MAX_DIMENSION = 4096;

    private final LinearTransform3D linearTransform;
    private final LinearTransform1D normalizedPixelTransform;
    private final DoubleRange pixelRange;
    private final ImageNormalizer imageNormalizer;

    /**
     * Requires a non-empty image list and a UniformVoxelToWorldTransform. Otherwise it throws
     * IllegalStateException, or fails on the first get(0).
     */
    protected ReformatDataset(AbstractSeriesDataset newHeader, ImageDataset source, ImageIdMapping mapping) {
        super(newHeader, source, mapping);

        List<ImageId> sortedImages = getSortedImageIds();
        if (!(getVoxelToWorld() instanceof UniformVoxelToWorldTransform)) {
            throw new IllegalStateException("ReformatSourceDataset requires a UniformVoxelToWorldTransform - found "
                    + getVoxelToWorld().getClass().toString());
        }
        // Images are sorted first so that the first and last entries are the end slices of the
        // stack.
        linearTransform = computeVoxelToWorldTransform(sortedImages);
        // The normalizer is built from the same sorted list, and the pixel transform and global
        // range below are read from it once.
        imageNormalizer = SeriesHeaderUtils.createImageNormalizer(getSeriesHeader(), sortedImages);
        normalizedPixelTransform = imageNormalizer.getNormalizedPixelValueTransform();
        pixelRange = new DoubleRange(imageNormalizer.getGlobalPixelMinimum(), imageNormalizer.getGlobalPixelMaximum());
    }

    public boolean hasNonIdenticalScales() {
        return !imageNormalizer.allScalesAreIdentical();
    }

    public LinearTransform1D getPixelToNormalizedTransform(ImageId imageId) {
        return imageNormalizer.getPixelToNormalizedPixelTransform(imageId);
    }

    public LinearTransform1D getNormalizedPixelValueTransform() {
        return normalizedPixelTransform;
    }

    public DoubleRange getPixelRange() {
        return pixelRange;
    }

    /**
     * @return A new sorted list of image IDs.
     */
    public List<ImageId> getSortedImageIds() {
        // The images are sorted in place by slice position, using a comparator built from this
        // dataset.
        List<ImageId> sortedImages = getImages();
        Collections.sort(sortedImages, DatasetUtils.createSlicePositionComparator(this));
        return sortedImages;
    }

    /**
     * Computes the LinearTransform, created from the grids of the first and last images and the image count, that is
     * used to transform 3D coordinates (i x j x k vectors) to 4D Cartesian world coordinates (x y z 1 vectors). This
     * will be called during construction of the object, so its results are cached for successive calls to more quickly
     * produce world coordinates.
     * 
     * @return The computed LinearTransform3D
     */
    private LinearTransform3D computeVoxelToWorldTransform(List<ImageId> sortedImages) {
        // Only the end grids and the count are used, so the slices are taken to be parallel and
        // evenly spaced. For example, with the first origin at 0 mm, the last at 90 mm and 10
        // images, a uniform grid implies a 10 mm step.
        ImageParameters firstImage = getImageParameters(sortedImages.get(0));
        ImageParameters lastImage = getImageParameters(sortedImages.get(sortedImages.size() - 1));
        return ImageGridUtils.computeVoxelToWorldLinearTransform3D(firstImage.getImageGrid(),
                lastImage.getImageGrid(), sortedImages.size());
    }

    public LinearTransform3D getLinearTransform() {
        return linearTransform;
    }

    @Override
    public void activate() {
        super.activate();
    }

    @Override
    public ImageParameters getImageParameters(ImageId id) {
        // The reformat id is mapped to its source image. The wrapper makes the returned parameters
        // report the reformat id rather than the source id.
        ImageParameters param = getWrappedReader().getImageParameters(getMapping().getTarget(id));
        return new DelegatingImageParameters(id, param);
    }

    /**
     * Determine whether and why a ReformatDataset cannot be created for a given dataset.
     * 
     * @param source the dataset that would be source for the reformat
     * @param subset a list of image ids that would represent the subset to include in the reformat (or null for the
     *            largest group)
     * @return if the series cannot be represented, this is a string describing the error; or null if this series is
     *         reformattable
     */
    public static String reconstructionProblem(ImageDataset source, List subset) {
        return reconstructionProblemChecked(source, subset, true);
    }

    public static String reconstructionProblemChecked(ImageDataset source, List subset, boolean checkSlicethickness) {
        // A null result from the check becomes an absent Optional, so only actual problems get
        // logged.
        Optional<String> problem = Optional.fromNullable(findReconstructionProblem(source, subset, checkSlicethickness));
        logReconstructionProblem(source, problem);
        return problem.orNull();
    }

    private static void logReconstructionProblem(ImageDataset source, Optional<String> problem) {
        if (!problem.isPresent()) {
            return;
        }
        // A source may have no study series. In that case the log line falls back to the series
        // key.
        Optional<Series> series = Optional.fromNullable(source.getStudySeries());
        String message = "unsuitable for MPR/reconstruction because [" + problem.get() + "]";
        if (series.isPresent()) {
            DebugUtilities.printTrace("Series with description [" + series.get().getSeriesDescription() + "] uid ["
                    + series.get().getSeriesInstanceUid() + "] " + message);
        } else {
            DebugUtilities.printTrace("Dataset (no series) with id [" + source.getSeriesKey() + "] " + message);
        }
    }

    private static String findReconstructionProblem(ImageDataset source, List subset, boolean checkSlicethickness) {
        /* make sure the source series has parameters set */
        if (!source.isReady()) {
            return "Spatial coordinates are not calibrated.  The location and pixel size of each image must be known.  This series does not have all the required information.";
        }

        if (source instanceof ComputedVolumeDataset) {
            return "Series is a reconstruction.  The series is an orthogonal MPR reconstruction.  "
                    + "Computing a reconstruction of this series will not provide any additional views.";
        }
        if (source.isReadOnly()) {
            return "Series is a key image series.  Computing a reconstruction must be done on a true series.";
        }
        if (source.getModality() == Modality.MG) {
            return "Series is a mammography image series and is not suitable for reconstruction.";
        }

        // With no subset given, the largest grid grouping of the source is checked instead.
        if (subset == null) {
            subset = ImageGridGroupings.createGrouping(source).getLargestGroup();
        }

        // This check must come before the get(0) and get(1) calls below. Passing it guarantees at
        // least 10 entries, so both indexes exist.
        if (!hasMinimumSliceCount(subset.size())) {
            return "Series must have at least " + MIN_SLICE_COUNT + " parallel, equidistant and equal-size images.";
        }

        ImageParameters imageOne = source.getImageParameters((ImageId) subset.get(0));

        if (!hasMinimumSize(imageOne.getWidth(), imageOne.getHeight())) {
            return "Images are smaller than " + MIN_IMAGE_DIMENSION + "x" + MIN_IMAGE_DIMENSION
                    + ". The series must have images with at least " + MIN_IMAGE_DIMENSION + " rows and "
                    + MIN_IMAGE_DIMENSION + " columns.";
        }

        if (checkSlicethickness) {
            // Spacing is measured only between the origins of the first two images in the subset.
            // The result therefore depends on the subset's order.
            final ImageParameters imageTwo = source.getImageParameters((ImageId) subset.get(1));

            float maxReformatInterval = AdvancedVisualizationExtender.getMaxReformatSliceThickness();

            double interval = imageTwo.getImageOriginWorld().spatialDistanceFrom(imageOne.getImageOriginWorld());

            // The interval is compared as a distance in world units against a configured limit.
            // The comparison is strict, so an interval equal to the limit passes.
            if (interval > maxReformatInterval) {
                return "Dataset must have a maximum slice thickness of : " + maxReformatInterval + " in order to reformat";
            }
        }

        // This is checked against the subset size after the thickness test, so an oversized stack
        // may report a thickness problem first.
        if (subset.size() > MAX_SLICE_COUNT) {
            return "Dataset must have at most " + MAX_SLICE_COUNT + " images but has [" + subset.size() + "]";
        }

        // Oversized frames only produce a warning; they do not stop the reformat.
        if (imageOne.getWidth() > MAX_WIDTH || imageOne.getHeight() > MAX_HEIGHT) {
            DebugUtilities.printWarning("MPR: Image size is bigger than what Fovia supports : Width "
                    + imageOne.getWidth() + " (max " + MAX_WIDTH + "), height " + imageOne.getHeight() + " (max "
                    + MAX_HEIGHT + ")");
        }

        return null;
    }

    public static boolean hasMinimumSize(int width, int height) {
        return (width >= MIN_IMAGE_DIMENSION && height >= MIN_IMAGE_DIMENSION);
    }

    public static boolean hasMinimumSliceCount(int sliceCount) {
        return sliceCount >= MIN_SLICE_COUNT;
    }

    protected static void isProjection(ImageDataset source) {
        // The check uses the largest grouping rather than a given subset, and skips the slice
        // thickness test. Any problem becomes an IllegalArgumentException.
        String problem = reconstructionProblemChecked(source, null, false);
        if (problem != null) {
            throw new IllegalArgumentException("Dataset cannot be resliced: " + problem);
        }
    }

    /**
     * Create a reformatting of the given source. It is presumed that if the dataset was successfully loaded, that this
     * dataset is rectagular and all the planes are parallel.
     * 
     * A new series uid is created for the output dataset. If the source header does not contain element 442, a further
     * random uid is set as the custom value of the new header.
     */
    public static ReformatDataset create(final SeriesSet studyParent, final ImageDataset source, List subset) {
        // Throws IllegalArgumentException before any header is built if the source is not
        // reformattable.
        isProjection(source);
        SubsetSeriesHeader newHeader = new SubsetSeriesHeader(source.getSeriesHeader(), Uid.getRandomUid(), source
                .getSeriesHeader().getSeriesDescription(), subset);
        // The new header gets a second random uid as its custom value only when the source header
        // lacks element 442.
        if (!source.getSeriesHeader().hasElement(442)) {
            newHeader.setCustomValue(Uid.getRandomUid());
        }
        // The mapping is built once, outside the factory, so every dataset the factory creates
        // shares it.
        final ImageIdMapping mapping = buildMapping(newHeader);
        // The factory below only builds ReformatDataset instances, and this cast depends on that.
        return (ReformatDataset) AbstractFactorySeriesReader.readSeriesReader(studyParent, new DelegatingSeriesReader(newHeader,
                source.getSource(), new DatasetFactory() {
                    @Override
                    public ImageDataset create(DirectoryLock lock, AbstractSeriesDataset newHeader) {
                        return new ReformatDataset(newHeader, source, mapping);
                    }
                }), InternalStudySource.INTERNAL);
    }
}
