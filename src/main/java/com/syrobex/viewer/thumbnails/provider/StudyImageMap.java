/*
 * ImageMapView that passes each call straight to the image map methods of the wrapped Series,
 * which must not be null.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.StudyInfo.ImageGeometry;
import Viewer.StudyInfo.Series;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;

public class StudyImageMap implements ImageMapView
{
    private final Series study;

    public StudyImageMap(final Series study)
    {
        this.study = Preconditions.checkNotNull(study);
    }

    @Override
    public ImmutableMap<PersistentImageId, ImageGeometry> getImages()
    {
        return study.getImageMap();
    }

    @Override
    public ImmutableMap<PersistentImageId, ImageGeometry> replaceImages(final ImmutableMap<PersistentImageId, ImageGeometry> imageMap)
    {
        // Returns whatever Series.setImageMap returns, unchanged.
        return study.setImageMap(imageMap);
    }

    @Override
    public void clear()
    {
        // Resets through Series.initImageMap rather than installing an empty map here.
        study.initImageMap();
    }
}
