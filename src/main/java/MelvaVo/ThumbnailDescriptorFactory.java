/*
 * Turns persistent image ids into thumbnail descriptors, and derives paging settings from
 * datasets. For each id, the series header resolves an image id. Ids the header can't resolve, or
 * that the series map lacks, get a bare UNKNOWN descriptor. The rest get a modality, a cine or
 * default type, a label and, for mammography or X-ray series, a mammography view computed over all
 * images sharing the image's dataset. The output order follows the iteration order of the input
 * set.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesToDatasetMap;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.PagingSettings;
import com.syrobex.viewer.thumbnails.provider.PagingSettingsBuilder;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptorBuilder;

public class ThumbnailDescriptorFactory {
    public static ImmutableList<ThumbnailDescriptor> createThumbnailDescriptors(
            ImmutableSet<PersistentImageId> imageIds, SeriesHeader seriesHeader, SeriesToDatasetMap seriesToImageMap) {
        ImmutableList.Builder<ThumbnailDescriptor> thumbnails = ImmutableList.builder();
        for (PersistentImageId persistentImageId : imageIds) {
            // The key is built from the persistent id alone, so even unresolved images get a
            // descriptor under their own key.
            ImageKey imageKey = ImageKey.of(persistentImageId);
            final ImageId imageId = seriesHeader.findImageId(persistentImageId);
            if (isNotInMap(seriesToImageMap, imageId)) {
                thumbnails.add(createDefaultDescriptor(imageKey));
            } else {
                // All images of the same dataset are passed, so the view is judged from the whole
                // dataset rather than from this one image.
                final ImmutableList<ImageId> sisterImageIds = seriesToImageMap.getDatasetImageIds(imageId);
                final MammographyView mammographyView = getMammographyView(seriesHeader, sisterImageIds);
                thumbnails.add(createDescriptor(imageKey, seriesHeader.getValueAccessor(imageId), mammographyView));
            }
        }
        return thumbnails.build();
    }

    /**
     * True when the header found no image (null) or the map has no dataset holding it; the null
     * check comes first, so the map is not queried with null.
     */
    public static boolean isNotInMap(SeriesToDatasetMap seriesToImageMap, ImageId imageId) {
        return imageId == null || !seriesToImageMap.containsImageId(imageId);
    }

    private static ThumbnailDescriptor createDefaultDescriptor(ImageKey imageKey) {
        final ThumbnailDescriptorBuilder builder = new ThumbnailDescriptorBuilder(imageKey);
        // Only the key and the UNKNOWN type are set; modality, label and mammography view are left
        // at the builder's defaults.
        builder.setThumbnailType(ThumbnailDescriptor.ThumbnailType.UNKNOWN);
        return builder.build();
    }

    private static ThumbnailDescriptor createDescriptor(ImageKey imageKey, ImageDicomValueAccessor valueAccessor, MammographyView mammographyView) {
        final ThumbnailDescriptorBuilder builder = new ThumbnailDescriptorBuilder(imageKey);
        builder.setModality(getModality(valueAccessor));
        builder.setThumbnailType(getThumbnailType(valueAccessor));
        builder.setMammographyView(mammographyView);
        builder.setLabel(getTagValueOrEmpty(valueAccessor));
        return builder.build();
    }

    private static Modality getModality(ImageDicomValueAccessor valueAccessor) {
        // The modality string is read by numeric tag, with null as the default, and handed to
        // Modality.getInstance.
        return Modality.getInstance(valueAccessor.getElementValueString(81, null));
    }

    private static ThumbnailDescriptor.ThumbnailType getThumbnailType(ImageDicomValueAccessor valueAccessor) {
        // Cine images get the cine loop type; every other image gets DEFAULT.
        if (ImagingDicomUtils.isCine(valueAccessor)) {
            return ThumbnailDescriptor.ThumbnailType.CINE_LOOP;
        }
        return ThumbnailDescriptor.ThumbnailType.DEFAULT;
    }

    public static String getTagValueOrEmpty(ImageDicomValueAccessor valueAccessor) {
        // Passes an empty default for an absent element, whereas the other reads here pass null.
        return valueAccessor.getElementValueString(97, "");
    }

    public static MammographyView getMammographyView(SeriesHeader seriesHeader, ImmutableList<ImageId> sisterImageIds) {
        // The check uses the series modality mapped to a logical modality, not the single image,
        // so every image resolved through the same header gets the same answer.
        final LogicalModality logicalModality = Viewer.Util.ModalityRegistry.forModality(Modality.getInstance(seriesHeader.getSeriesModality()));
        final ImmutableSet<LogicalModality> supportedModalities = ImmutableSet.of(LogicalModality.MAMMOGRAPHY, LogicalModality.XRAY);
        if (!supportedModalities.contains(logicalModality)) {
            // For other modalities the descriptor builder receives a null mammography view.
            return null;
        }
        return DatasetInspectors.getMammographyView(new SeriesImageList(seriesHeader, sisterImageIds));
    }

    public static PagingSettings fromDataset(ImageDataset imageDataset) {
        return createKey(imageDataset.getImageCount(), imageDataset.isViewedComplete());
    }

    /**
     * The page size is the full image count, and the enabled flag equals viewedComplete: 40 images
     * viewed completely give page size 40 with paging enabled.
     */
    public static PagingSettings createKey(int imageCount, boolean viewedComplete) {
        final PagingSettingsBuilder builder = new PagingSettingsBuilder();
        builder.setPageSize(imageCount);
        builder.setEnabled(viewedComplete);
        return builder.build();
    }
}
