/*
 * Reads, replaces and resets a map from persistent image IDs to their geometry; StudyImageMap
 * backs it with a Series.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.StudyInfo.ImageGeometry;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;

public interface ImageMapView
{
    ImmutableMap<PersistentImageId, ImageGeometry> getImages();

    ImmutableMap<PersistentImageId, ImageGeometry> replaceImages(ImmutableMap<PersistentImageId, ImageGeometry> imageMap);

    void clear();
}
