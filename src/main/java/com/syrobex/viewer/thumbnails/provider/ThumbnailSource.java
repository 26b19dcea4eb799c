/*
 * Source behind a provider. It produces descriptors and thumbnails, resizes one thumbnail on
 * request, and keeps a set of selected images that can be read, added to, removed from, or reset.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.StudyInfo.ImageGeometry;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;

public interface ThumbnailSource {

    ImmutableList<ThumbnailDescriptor> getDescriptors();

    Optional<Thumbnail> getThumbnail(ImageKey key);

    void updateThumbnail(ImageKey key, int size);

    ImmutableMap<ImageKey, PersistentImageId> getSelectedImages();

    void addSelectedImages(ImmutableMap<PersistentImageId, ImageGeometry> images);

    void removeSelectedImages(ImmutableMap<PersistentImageId, ImageGeometry> images);

    void reset();

}
