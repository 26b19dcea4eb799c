/*
 * Holds an immutable list of persistent image ids as a single value; the getter returns the exact
 * list passed in.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.series.PersistentImageId;

public class ImageIdList {
    private final ImmutableList<PersistentImageId> imageIds;

    public ImageIdList(ImmutableList<PersistentImageId> imageIds) {
        this.imageIds = imageIds;
    }

    public ImmutableList<PersistentImageId> getImageIds() {
        return imageIds;
    }
}
