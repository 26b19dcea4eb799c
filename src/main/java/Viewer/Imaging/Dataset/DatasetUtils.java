/*
 * Static helpers that answer questions about an ImageDataset by walking its image list or reading
 * its series header. They cover the average scale factor, whether any image has more than one
 * pixel component, effective and first modality, whether an image may be shown while loading,
 * multi-frame detection, total byte size and per-image DICOM value accessors. None keep state, so
 * each call reads the dataset afresh.
 */
package Viewer.Imaging.Dataset;

import Viewer.StudyInfo.Series;
import Viewer.Util.DicomPixelUtils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DatasetSlicePositionComparator;
import com.syrobex.lib.imaging.series.DatasetSlicePositionComparator.ImageOriginProvider;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DatasetUtils
{
    public static void forEachImage(Iterator<ImageId> iterator, ImageIdListener listener)
    {
        while (iterator.hasNext())
        {
            ImageId id = iterator.next();
            listener.onImageId(id);
        }
    }

    /**
     * Feeds every image into a fresh ScaleFactorAccumulator, whose expected count comes from
     * getImageCount, then returns its weighted and clamped average.
     */
    public static double computeScaleFactor(ImageDataset dataset)
    {
        ScaleFactorAccumulator sum = new ScaleFactorAccumulator(dataset);
        forEachImage(dataset.getImages().iterator(), sum);
        return sum.getResult();
    }

    /**
     * Returns true as soon as one image, read through forImage and mapImage, has more than one
     * pixel component; images whose dataset has no study series are skipped, and an empty dataset
     * gives false.
     */
    public static boolean hasSharedPositions(ImageDataset dataset)
    {
        for (ImageId id : dataset.getImages())
        {
            ImageId equivalentId = dataset.mapImage(id);
            ImageDataset imageDataset = dataset.forImage(id);

            Series imageSeries = imageDataset.getStudySeries();
            if (imageSeries == null)
            {
                continue;
            }
            if (DicomPixelUtils.getNumberOfComponents(imageDataset.getSeriesHeader(), equivalentId) > 1)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes false, so a PR dataset is compared as PR and is never swapped for its current image's
     * modality.
     */
    public static boolean isModality(ImageDataset dataset, Modality modality)
    {
        return getEffectiveModality(dataset, false).equals(modality);
    }

    /**
     * An image can be shown when the source has no pending loads, or otherwise when it is loaded
     * far enough; isImageLoadedEnough is evaluated in both cases.
     */
    public static boolean canShowImage(ImageDataset dataset, ImageId id)
    {
        boolean isLoading = dataset.getSource().hasPendingLoads();
        boolean isLoadedEnough = isImageLoadedEnough(dataset, id);
        return (!isLoading || isLoadedEnough);
    }

    /**
     * A complete image is enough; otherwise the display state's inverted flag must be set and its
     * Y position must reach the source's scale, so with scale 0.5 a set flag and position 0.6 pass
     * while 0.4 fails.
     */
    private static boolean isImageLoadedEnough(ImageDataset dataset, ImageId id)
    {
        VolumeImageBuffer imageState = dataset.getImageState(id);
        if (dataset.isImageComplete(id))
        {
            return true;
        }

        if (!imageState.getDisplayState().isInverted())
        {
            return false;
        }

        return imageState.getDisplayState().getPositionY() >= dataset.getSource().getScale();
    }

    /**
     * Only when presentation state is ignored and the dataset is PR is the modality replaced by
     * that of the dataset behind the current image.
     */
    public static Modality getEffectiveModality(ImageDataset dataset, boolean ignorePresentationState)
    {
        Modality modality = dataset.getModality();
        if (ignorePresentationState && modality == Modality.PR)
        {
            modality = dataset.forImage(dataset.getCurrentImage()).getModality();
        }
        return modality;
    }

    /**
     * Returns null when there is no series, no study or an empty modality set; otherwise the first
     * element of the set copied into a list, so which one depends on the set's iteration order.
     */
    public static Modality getFirstModality(ImageDataset dataset)
    {
        Modality modality = null;
        Series series = dataset.getStudySeries();
        if (series != null && series.getStudy() != null)
        {
            Set<Modality> modalityIndex = series.getStudy().getModality().getModalities();
            if (!modalityIndex.isEmpty())
            {
                modality = Lists.newArrayList(modalityIndex).get(0);
            }
        }
        return modality;
    }

    public static DatasetSlicePositionComparator createSlicePositionComparator(ImageDataset dataset)
    {
        return new DatasetSlicePositionComparator(dataset.getSeriesHeader(), dataset.getImages(),
                createImageOriginProvider(dataset));
    }

    /**
     * Origins are read from the dataset's image parameters one image at a time, when the
     * comparator asks for them.
     */
    private static ImageOriginProvider createImageOriginProvider(final ImageDataset dataset)
    {
        return new ImageOriginProvider()
        {
            @Override
            public Coordinate4D getImageOriginWorld(ImageId image)
            {
                return dataset.getImageParameters(image).getImageOriginWorld();
            }
        };
    }

    /**
     * Empty datasets are never multi-frame; otherwise only the current image's frame count
     * decides, and more than 1 gives true.
     */
    public static boolean isMultiFrame(ImageDataset dataset)
    {
        if (dataset.isEmpty())
        {
            return false;
        }
        return SeriesHeaderUtils.getNumberOfFrames(dataset.getSeriesHeader(), dataset.getCurrentImage()) > 1;
    }

    /**
     * Sums each image's byte count; a dataset with no images gives 0.
     */
    public static long getTotalSize(ImageDataset dataset)
    {
        long length = 0;
        for (ImageId image : dataset.getImages())
        {
            length += dataset.getImageState(image).getByteCount();
        }
        return length;
    }

    /**
     * Copies into an immutable list so later changes to the list from SeriesHeaderUtils do not
     * show through.
     */
    public static ImmutableList<ImageDicomValueAccessor> createDicomValueAccessors(ImageDataset dataset)
    {
        List<ImageDicomValueAccessor> seriesAccessors = SeriesHeaderUtils.createDicomValueAccessors(
                dataset.getSeriesHeader(), dataset.getImages());
        return ImmutableList.copyOf(seriesAccessors);
    }
}
