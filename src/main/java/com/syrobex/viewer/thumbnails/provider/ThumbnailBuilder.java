/*
 * Mutable collector of Thumbnail parts; build passes the current values to the Thumbnail
 * constructor. Descriptor, bitmap info, image and transform have no defaults and must be set
 * first, or build throws NullPointerException. Renderable objects default to an empty list and
 * scale defaults to -1.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

public class ThumbnailBuilder
{
    private ThumbnailDescriptor descriptor;
    private PagingSettings bitmapInfo;
    private RenderedImage image;
    private Optional<AffineTransform> transform;
    private ImmutableList<RenderableObject> renderableObjects = ImmutableList.of();
    private double scale = -1;

    public ThumbnailBuilder()
    {
    }

    public void setDescriptor(final ThumbnailDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    public void setBitmapInfo(final PagingSettings pagingSetting)
    {
        this.bitmapInfo = pagingSetting;
    }

    /**
     * Image and transform are set together. Pass Optional.absent() when there is no transform,
     * because null fails in build.
     */
    public void setImage(final RenderedImage image, final Optional<AffineTransform> transform)
    {
        this.image = image;
        this.transform = transform;
    }

    public void setRenderableObjects(final ImmutableList<RenderableObject> renderableObjects)
    {
        this.renderableObjects = renderableObjects;
    }

    public void setScale(final double scale)
    {
        this.scale = scale;
    }

    public Thumbnail build()
    {
        // Each call builds a new Thumbnail from the current values, so the builder can be adjusted
        // and reused.
        return new Thumbnail(this.descriptor,
                             this.bitmapInfo,
                             this.image,
                             this.transform,
                             this.renderableObjects,
                             this.scale);
    }
}
