/*
 * Every lookup first turns a persistent id into an ImageId through toImageId. That method treats a
 * null header, a null id and NOT_USED alike as no image, and each caller then picks its own
 * fallback: the first dataset, the given dataset, or null. The validation methods only throw
 * through Preconditions and return nothing. register, registerSeries and registerImage run the
 * same checks and use the index only in the error message.
 */
package Viewer.Imaging.Dataset;

import Viewer.StudyInfo.Series;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import StringUtilities.StringCheck;

/**
 * Conversions between persistent image ids (series UID, SOP instance UID, frame) and the datasets
 * and image ids of a loaded series.
 */
public final class ImageDatasets
{
    private ImageDatasets()
    {
    }

    /**
     * The image id of a persistent id within the header, or null when the header does not hold it.
     */
    static ImageId toImageId(SeriesHeader header, PersistentImageId imageId)
    {
        // NOT_USED is filtered out here, so it never reaches the header search.
        if (header == null || imageId == null || PersistentImageId.NOT_USED.equals(imageId))
        {
            return null;
        }
        // The search uses only the SOP instance UID and the frame; the series UID of the
        // persistent id is not compared here.
        return header.findImageId(imageId.getSopInstanceUid(), imageId.getFrameNumber());
    }

    /**
     * The dataset of the series that holds the image; the series' first dataset for NOT_USED.
     */
    public static ImageDataset findDataset(Series series, PersistentImageId imageId)
    {
        final ImageId id = toImageId(series.getHeader(), imageId);
        // An id that the header lacks also falls back to dataset 0, not only NOT_USED.
        return id == null ? series.getDataset(0) : series.getDatasetByImageId(id);
    }

    /**
     * The dataset to show the image with, out of a series dataset and its layers.
     */
    public static ImageDataset findDataset(ImageDataset dataset, PersistentImageId imageId)
    {
        final ImageId id = toImageId(dataset.getSeriesHeader(), imageId);
        // An unknown image gives back the given dataset itself, so a non-null dataset never yields
        // null.
        return id == null ? dataset : dataset.forImage(id);
    }

    /**
     * A dataset for the one image, or null when the series does not hold it.
     */
    public static ImageDataset createForImage(Series series, PersistentImageId imageId)
    {
        final ImageId id = toImageId(series.getHeader(), imageId);
        // Unlike findDataset, a missing image gives null instead of a fallback.
        return id == null ? null : series.getDatasetByImageId(id).forImage(id);
    }

    public static boolean containsImage(ImageDataset dataset, PersistentImageId imageId)
    {
        if (dataset == null || dataset.isEmpty() || imageId == null)
        {
            return false;
        }
        // Series UIDs are compared first because toImageId ignores the series and would accept a
        // matching SOP UID from another series.
        if (!StringCheck.stringsEqual(dataset.getSeriesHeader().getSeriesInstanceUid(), imageId.getSeriesInstanceUid()))
        {
            return false;
        }
        final ImageId id = toImageId(dataset.getSeriesHeader(), imageId);
        // The header may hold images that this dataset does not show, so membership in getImages
        // is checked as well.
        return id != null && dataset.getImages().contains(id);
    }

    /**
     * The persistent id of the dataset's current image; NOT_USED for an empty dataset.
     */
    public static PersistentImageId persistentIdOf(ImageDataset dataset)
    {
        // isEmpty is checked before getCurrentImage, and a null current image is handled the same
        // way.
        final ImageId current = dataset.isEmpty() ? null : dataset.getCurrentImage();
        if (current == null)
        {
            return PersistentImageId.NOT_USED;
        }
        final SeriesHeader header = dataset.getSeriesHeader();
        // The NoThrow frame accessor keeps the conversion from failing on an image without a frame
        // number.
        return new PersistentImageId(header.getSeriesInstanceUid(), header.getImageSopInstanceUid(current),
                header.getImageFrameNumberNoThrow(current));
    }

    /**
     * Rejects a blank series UID, a negative series number where no image is named (a named image
     * gives its own dataset) and an image of another series.
     */
    public static void validate(String seriesUid, int seriesNumber, PersistentImageId imageId)
    {
        Preconditions.checkArgument(!StringCheck.isStringBlank(seriesUid), "Blank series instance UID");
        // For example, series number -1 fails with NOT_USED but passes with a named image.
        Preconditions.checkArgument(seriesNumber >= 0 || !PersistentImageId.NOT_USED.equals(imageId),
                "Negative series number %s", seriesNumber);
        // A null image id passes the series number check above and fails here with a
        // NullPointerException.
        Preconditions.checkNotNull(imageId);
        // The series check applies only to named images; NOT_USED matches any series.
        Preconditions.checkArgument(PersistentImageId.NOT_USED.equals(imageId) || seriesUid.equals(imageId.getSeriesInstanceUid()),
                "Image %s is not in series %s", imageId, seriesUid);
    }

    /**
     * Checks the target of an open before it runs: a series UID that is not blank, and an image
     * that is unused or belongs to that series. The index may be negative (no particular slot).
     */
    public static void register(String seriesUid, int index, PersistentImageId imageId)
    {
        // These are the same checks as validate without the series number test, so any index
        // passes.
        Preconditions.checkArgument(!StringCheck.isStringBlank(seriesUid), "Blank series instance UID");
        Preconditions.checkNotNull(imageId);
        Preconditions.checkArgument(PersistentImageId.NOT_USED.equals(imageId) || seriesUid.equals(imageId.getSeriesInstanceUid()),
                "Image %s is not in series %s (index %s)", imageId, seriesUid, index);
    }

    /**
     * The check of register, for a series placed on a monitor.
     */
    public static void registerSeries(String seriesUid, int monitorIndex, PersistentImageId imageId)
    {
        register(seriesUid, monitorIndex, imageId);
    }

    /**
     * The check of register, for a series shown at an image index.
     */
    public static void registerImage(String seriesUid, int imageIndex, PersistentImageId imageId)
    {
        register(seriesUid, imageIndex, imageId);
    }
}
