/*
 * Builds, for each dataset of a series, a map from a persistent image id to that dataset's
 * geometry, then hands the map to an image map view to replace its images. Each key comes from any
 * one image of the dataset, read through the series header.
 */
package MelvaVo;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesToDatasetMap;
import com.syrobex.viewer.thumbnails.provider.ImageMapView;

public class SeriesThumbnailMapper {
    public static ImmutableMap<PersistentImageId, Viewer.StudyInfo.ImageGeometry> getThumbnailMap(
            ImageMapView imageMapView, SeriesHeader seriesHeader, SeriesToDatasetMap seriesToImageMap) {
        return imageMapView.replaceImages(buildThumbnailMap(seriesHeader, seriesToImageMap));
    }

    private static ImmutableMap<PersistentImageId, Viewer.StudyInfo.ImageGeometry> buildThumbnailMap(
            SeriesHeader seriesHeader, SeriesToDatasetMap seriesToImageMap) {
        final ImmutableMap.Builder<PersistentImageId, Viewer.StudyInfo.ImageGeometry> thumbnailMapBuilder = ImmutableMap.builder();
        // The dataset index i becomes the geometry's first value, so dataset 0 holding 12 images
        // maps to geometry (0, 12, false).
        for (int i = 0; i < seriesToImageMap.getNumberOfDatasets(); i++) {
            ImageId imageId = seriesToImageMap.getAnyImageId(i);
            ImageDicomValueAccessor valueAccessor = seriesHeader.getValueAccessor(imageId);
            // ImmutableMap.Builder rejects duplicate keys when building, so two datasets that
            // yield the same persistent id make build throw IllegalArgumentException.
            thumbnailMapBuilder.put(toPersistentImageId(valueAccessor), new Viewer.StudyInfo.ImageGeometry(i, seriesToImageMap.getNumberOfDatasetImages(i), false));
        }
        return thumbnailMapBuilder.build();
    }

    public static PersistentImageId toPersistentImageId(ImageDicomValueAccessor valueAccessor) {
        // The id combines two element strings read by numeric tag, each defaulting to null when
        // absent, with the accessor's frame number.
        return new PersistentImageId(valueAccessor.getElementValueString(426, null),
                valueAccessor.getElementValueString(63, null),
                valueAccessor.getFrameNumber());
    }
}
