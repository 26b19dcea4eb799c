/*
 * Mutable builder for a ThumbnailDescriptor whose key is fixed at construction. Unset fields fall
 * back to type DEFAULT, modality UNKNOWN, an empty label and a null mammography view.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor.ThumbnailType;

public class ThumbnailDescriptorBuilder
{
    private final ImageKey key;
    private ThumbnailType thumbnailType = ThumbnailType.DEFAULT;
    private Modality modality = Modality.UNKNOWN;
    private MammographyView mammographyView;
    private String label = "";

    public ThumbnailDescriptorBuilder(final ImageKey key)
    {
        this.key = key;
    }

    public void setThumbnailType(final ThumbnailType thumbnailType)
    {
        this.thumbnailType = thumbnailType;
    }

    public void setModality(final Modality modality)
    {
        this.modality = modality;
    }

    public void setMammographyView(final MammographyView view)
    {
        this.mammographyView = view;
    }

    public void setLabel(final String label)
    {
        this.label = label;
    }

    public ThumbnailDescriptor build()
    {
        // All values, including a null key or view, go to the ThumbnailDescriptor constructor
        // without being checked here.
        return new ThumbnailDescriptor(this.key, this.thumbnailType, this.modality, this.mammographyView, this.label);
    }
}
