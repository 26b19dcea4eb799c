/*
 * Static helpers for thumbnail providers: a fixed mapping of component counts, filtering of
 * renderable overlays, an order-sensitive check of image ids against descriptors, and listing a
 * series' datasets.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.ImageGeometry;
import Viewer.StudyInfo.Series;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.renderableobject.RenderableText;

public class ThumbnailUtils {

    /**
     * Only 3 and 1 are supported, mapping to 5 and 10. Any other count, such as 0 or 4, throws
     * UnsupportedOperationException.
     */
    public static int componentCount(int components) {
        switch (components) {
            case 3:
                return 5;
            case 1:
                return 10;
            default:
                throw new UnsupportedOperationException("Unsupported number of components: " + components);
        }
    }

    public static ImmutableList<RenderableObject> filterSliceCoordinates(ImmutableList<RenderableObject> objects) {
        return ImmutableList.copyOf(Collections2.filter(
                objects,
                new Predicate<RenderableObject>() {

                    @Override
                    public boolean apply(RenderableObject input) {
                        // Non-text objects always pass, and text passes only when it is slice
                        // coordinates. For example, [shape, slice-coordinate text, other text]
                        // becomes [shape, slice-coordinate text].
                        if (!(input instanceof RenderableText)) {
                            return true;
                        }
                        return ((RenderableText) input).isSliceCoordinates();
                    }

                })
        );
    }

    public static boolean matchesDescriptors(
            ImmutableMap<PersistentImageId, ImageGeometry> imageMap,
            ImmutableList<ThumbnailDescriptor> descriptors
    ) {
        // Compares ordered lists, so the same ids in a different order do not match. ImmutableMap
        // keeps insertion order, so keys [a, b] checked against descriptors for [b, a] give false,
        // and a descriptor count that differs from the map size also gives false.
        return ImmutableList.copyOf(imageMap.keySet())
                .equals(toImageIds(descriptors));
    }

    private static ImmutableList<PersistentImageId> toImageIds(ImmutableList<ThumbnailDescriptor> descriptors) {
        ImmutableList.Builder<PersistentImageId> ids = ImmutableList.builder();
        for (ThumbnailDescriptor descriptor : descriptors) {
            ids.add(descriptor.getImageId().toPersistentImageId());
        }
        return ids.build();
    }

    /**
     * Collects getDataset(i) for i from 0 to getFrameCount() minus 1. A frame count of 0 gives an
     * empty list.
     */
    public static Iterable<ImageDataset> datasetsOf(Series study) {
        ImmutableList.Builder<ImageDataset> datasets = ImmutableList.builder();
        for (int i = 0; i < study.getFrameCount(); i++) {
            datasets.add(study.getDataset(i));
        }
        return datasets.build();
    }

}
