/*
 * Immutable rendered image with an optional transform for drawing it. Both the image and the
 * Optional must be non-null.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

public class RenderedThumbnail {

    private final RenderedImage image;
    private final Optional<AffineTransform> transform;

    /**
     * Optional.of throws on a null transform, so a caller with no transform must use the Optional
     * constructor and pass Optional.absent().
     */
    public RenderedThumbnail(RenderedImage image, AffineTransform transform) {
        this(image, Optional.of(transform));
    }

    public RenderedThumbnail(RenderedImage image, Optional<AffineTransform> transform) {
        this.image = Preconditions.checkNotNull(image);
        this.transform = Preconditions.checkNotNull(transform);
    }

    public RenderedImage getImage() {
        return image;
    }

    public Optional<AffineTransform> getTransform() {
        return transform;
    }

}
