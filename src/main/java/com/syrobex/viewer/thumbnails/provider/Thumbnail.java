/*
 * Immutable bundle of everything drawn for one thumbnail: descriptor, paging settings, rendered
 * image, optional transform, renderable objects and scale. Its key comes from the descriptor. The
 * with methods return copies that replace one field and share the rest, which is how CachedImage
 * swaps images and applies paging changes.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

public class Thumbnail
{
    private final ThumbnailDescriptor descriptor;
    private final PagingSettings bitmapInfo;
    private final RenderedImage image;
    private final Optional<AffineTransform> transform;
    private final ImmutableList<RenderableObject> renderableObjects;
    private final double scale;

    public Thumbnail(final ThumbnailDescriptor descriptor,
                     final PagingSettings bitmapInfo,
                     final RenderedImage image,
                     final Optional<AffineTransform> transform,
                     final ImmutableList<RenderableObject> renderableObjects,
                     final double scale)
    {
        // Every reference field is null-checked and throws NullPointerException; scale is not
        // checked, so the builder's -1 default passes through.
        this.descriptor = Preconditions.checkNotNull(descriptor);
        this.bitmapInfo = Preconditions.checkNotNull(bitmapInfo);
        this.image = Preconditions.checkNotNull(image);
        this.transform = Preconditions.checkNotNull(transform);
        this.renderableObjects = Preconditions.checkNotNull(renderableObjects);
        this.scale = scale;
    }

    public ImageKey getKey()
    {
        // The descriptor's image ID is the key ThumbnailCache stores entries under.
        return this.descriptor.getImageId();
    }

    public ThumbnailDescriptor getDescriptor()
    {
        return this.descriptor;
    }

    public PagingSettings getBitmapInfo()
    {
        return this.bitmapInfo;
    }

    public RenderedImage getImage()
    {
        return this.image;
    }

    public Optional<AffineTransform> getTransform()
    {
        return this.transform;
    }

    public ImmutableList<RenderableObject> getRenderableObjects()
    {
        return this.renderableObjects;
    }

    public double getScale()
    {
        return this.scale;
    }

    /**
     * Despite the parameter name, this replaces the whole bitmap info; a null value throws
     * NullPointerException through the constructor.
     */
    public Thumbnail withBitmapInfo(final PagingSettings rotation)
    {
        return new Thumbnail(this.descriptor,
                             rotation,
                             this.image,
                             this.transform,
                             this.renderableObjects,
                             this.scale);
    }

    public Thumbnail withImage(final RenderedImage image)
    {
        return new Thumbnail(this.descriptor,
                             this.bitmapInfo,
                             image,
                             this.transform,
                             this.renderableObjects,
                             this.scale);
    }
}
