/*
 * Immutable description of one thumbnail: its image key, kind, modality, optional mammography view
 * and label. Two shared sentinels stand for the error case and the no-images case.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.PersistentImageId;

public class ThumbnailDescriptor {

    /**
     * Sentinel for a failed thumbnail. isError matches only this exact instance, so a descriptor
     * built elsewhere with the same values is not treated as an error.
     */
    public static final ThumbnailDescriptor ERROR =
            new ThumbnailDescriptor(ImageKey.of(PersistentImageId.NOT_USED), ThumbnailType.ERROR, Modality.UNKNOWN, null, "");

    /**
     * Sentinel for a series with no images; isError returns false for it.
     */
    public static final ThumbnailDescriptor NO_IMAGES =
            new ThumbnailDescriptor(ImageKey.of(PersistentImageId.NOT_USED), ThumbnailType.NO_IMAGES, Modality.UNKNOWN, null, "");

    public enum ThumbnailType {
        DEFAULT,
        CINE_LOOP,
        KEY_IMAGES,
        REFORMAT,
        ERROR,
        NO_IMAGES,
        UNKNOWN,
    }

    private final ImageKey imageId;
    private final ThumbnailType type;
    private final Modality modality;
    private final MammographyView mammographyView;
    private final String label;

    /**
     * Only code in this package can construct one. Every field except mammographyView is
     * null-checked, and mammographyView may be null.
     */
    ThumbnailDescriptor(
            ImageKey imageId,
            ThumbnailType type,
            Modality modality,
            MammographyView mammographyView,
            String label
    ) {
        this.imageId = Preconditions.checkNotNull(imageId);
        this.type = Preconditions.checkNotNull(type);
        this.modality = Preconditions.checkNotNull(modality);
        this.mammographyView = mammographyView;
        this.label = Preconditions.checkNotNull(label);
    }

    public ImageKey getImageId() {
        return imageId;
    }

    public ThumbnailType getType() {
        return type;
    }

    public Modality getModality() {
        return modality;
    }

    public MammographyView getMammographyView() {
        return mammographyView;
    }

    public String getLabel() {
        return label;
    }

    public boolean isError() {
        return this == ERROR;
    }

}
