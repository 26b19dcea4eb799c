/*
 * Draws one thumbnail cell for the image keyed by the descriptor: a blank background first. If the
 * provider already holds a thumbnail, it then draws the image fitted and centred, its vector
 * content, and the overlay decorations. Construction subscribes to the provider's key
 * notifications and to the view registry, and both funnel into the single callback set through
 * addCallback; refresh removes both subscriptions. The overlay's position label is read from the
 * registry on each paint.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Optional;
import com.syrobex.lib.rendering.ViewPortFontScaler;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.ManagedThumbnailProvider;
import com.syrobex.viewer.thumbnails.provider.Thumbnail;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProviderListener;
import com.syrobex.viewer.thumbnails.provider.ThumbnailRenderContext;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.lib.rendering.util.RenderingUtils.createVectorRenderingGraphics;
import static com.syrobex.lib.rendering.util.RenderingUtils.setGraphicsAttributes;

public class ThumbnailView implements ThumbnailRenderer {

    /**
     * Default callback, so notifications that arrive before addCallback do nothing.
     */
    private static final ThumbnailCallback NO_OP_LISTENER = new ThumbnailCallback() {
        @Override
        public void onComplete() {
        }
    };
    /**
     * Cell side at which content graphics reach the full configured scale; see computeRenderScale.
     */
    private static final double REFERENCE_SIZE = 600.0;
    private final ManagedThumbnailProvider thumbnailProvider;
    private final ViewRegistry thumbnailManager;
    final ImageKey thumbnailKey;
    private final ThumbnailPainter overlayRenderer;
    private final ThumbnailProviderListener keyListener;
    private final ViewListener repaintListener;
    /**
     * Read on each notification, so whichever callback addCallback set last receives it.
     */
    ThumbnailCallback listener = NO_OP_LISTENER;
    private final ThumbnailSettings settings;

    public ThumbnailView(
        final ManagedThumbnailProvider thumbnailProvider,
        final ViewRegistry thumbnailManager,
        final ThumbnailDescriptor descriptor,
        final ThumbnailSettings settings) {
        this.thumbnailProvider = checkNotNull(thumbnailProvider);
        this.thumbnailManager = checkNotNull(thumbnailManager);
        thumbnailKey = checkNotNull(descriptor.getImageId());
        this.settings = checkNotNull(settings);

        overlayRenderer = new ThumbnailOverlayRenderer(this.settings);

        keyListener = createKeyListener();
        thumbnailProvider.addObserver(keyListener);

        repaintListener = createRepaintListener();
        // This registration and the provider observer stay in place until refresh removes them.
        thumbnailManager.register(thumbnailKey, descriptor.getMammographyView(), repaintListener);
    }

    private ViewListener createRepaintListener() {
        return new ViewListener() {
            @Override
            public void onChange() {
                listener.onComplete();
            }
        };
    }

    private ThumbnailProviderListener createKeyListener() {
        return new ThumbnailProviderListener() {
            @Override
            public void setListener(final ImageKey imageKey) {
                // Notifications must arrive on the event dispatch thread; those for other keys are
                // ignored.
                ensureEventDispatcherThread();
                if (!imageKey.equals(thumbnailKey)) {
                    return;
                }
                listener.onComplete();
            }
        };
    }

    @Override
    public void paint(final Graphics2D graphics, final Rectangle rectangle) {
        checkNotNull(graphics);
        // The blank background is painted first in every case, so a cell whose thumbnail is not
        // yet available stays blank.
        BlankThumbnailRenderer.INSTANCE.paint(graphics, rectangle);
        Optional<Thumbnail> optionalThumbnail = thumbnailProvider.getThumbnail(thumbnailKey);
        if (!optionalThumbnail.isPresent()) {
            return;
        }
        paintThumbnail(graphics, rectangle, optionalThumbnail.get());
    }

    private void paintThumbnail(final Graphics2D graphics, final Rectangle bounds, final Thumbnail thumbnail) {
        // The image transform is returned so that content drawn afterwards lines up with the image
        // pixels; the overlay is drawn last and sits on top.
        AffineTransform imageTransform = drawScaledImage(graphics, bounds, thumbnail.getImage());
        drawContent(graphics, bounds, thumbnail, imageTransform);

        String positionLabel = thumbnailManager.getPositionLabel(thumbnailKey);
        overlayRenderer.paintThumbnail(graphics, bounds, thumbnail, positionLabel);
    }

    private void drawContent(
        final Graphics2D graphics,
        final Rectangle bounds,
        final Thumbnail thumbnail,
        final AffineTransform imageTransform) {

        final Optional<AffineTransform> optionalTransform = thumbnail.getTransform();
        if (!optionalTransform.isPresent()) {
            return;
        }

        // Copying keeps the image transform unchanged; after concatenation, content points pass
        // through the thumbnail's transform first, then the image placement.
        AffineTransform transform = new AffineTransform(imageTransform);
        transform.concatenate(optionalTransform.get());

        ThumbnailRenderContext renderContext = new ThumbnailRenderContext(transform, bounds.getSize());
        // A separate graphics carries the content font, line scale and selection colour, and is
        // disposed in finally even if a draw throws.
        Graphics2D contentGraphics = createVectorRenderingGraphics(graphics);
        contentGraphics.setFont(ViewPortFontScaler.getScaledFont(bounds.getSize(), settings.getThumbnailSize(),
            settings.getSpacing(), false));
        float scaleFactor = (float) computeRenderScale(bounds.getSize());
        setGraphicsAttributes(contentGraphics, scaleFactor, settings.getSelectionColor());

        try {
            for (final RenderableObject ro : thumbnail.getRenderableObjects()) {
                ro.draw(contentGraphics, renderContext);
            }
        } finally {
            contentGraphics.dispose();
        }
    }

    private double computeRenderScale(final Dimension renderSize) {
        double desiredScaleFactor = settings.getScale();
        // Scales with the smaller cell side relative to 600, capped at the configured scale: side
        // 200 with scale 2 gives 200/600*2 ≈ 0.67, while any side of 600 or more gives 2.
        return Math.min(Math.min(renderSize.getWidth(), renderSize.getHeight()) / REFERENCE_SIZE * desiredScaleFactor,
            desiredScaleFactor);
    }

    private AffineTransform drawScaledImage(final Graphics2D graphics, final Rectangle bounds, final RenderedImage image) {
        AffineTransform transform = computeTransform(bounds, new Dimension(image.getWidth(), image.getHeight()));
        // Drawing on a copy keeps the interpolation hint off the caller's graphics.
        Graphics2D context = (Graphics2D) graphics.create();
        try {
            context.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            context.drawRenderedImage(image, transform);
        } finally {
            context.dispose();
        }
        return transform;
    }

    private static AffineTransform computeTransform(final Rectangle bounds, final Dimension imageSize) {
        AffineTransform transform = new AffineTransform();
        double scale = computeFitScale(bounds, imageSize);
        // Centres the scaled image, truncated to whole pixels: bounds 200x100 at (0,0) with a
        // 400x400 image give scale 0.25, so a 100x100 image at (50,0).
        Point position = new Point(
            (int) (bounds.x + (bounds.getWidth() - imageSize.getWidth() * scale) / 2),
            (int) (bounds.y + (bounds.getHeight() - imageSize.getHeight() * scale) / 2));
        transform.translate(position.x, position.y);
        transform.scale(scale, scale);
        return transform;
    }

    private static double computeFitScale(final Rectangle bounds, final Dimension imageSize) {
        double xRatio = (double) bounds.width / imageSize.getWidth();
        double yRatio = (double) bounds.height / imageSize.getHeight();
        // The smaller ratio fits the whole image inside the cell and keeps its aspect ratio.
        return Math.min(xRatio, yRatio);
    }

    @Override
    public void setIndex(final int sliceIndex) {
        // Forwards the slice index to the provider for this view's key.
        thumbnailProvider.updateRotation(thumbnailKey, sliceIndex);
    }

    @Override
    public void addCallback(final ThumbnailCallback callback) {
        // Only one callback is kept; a later call replaces the earlier one, and null is rejected.
        this.listener = checkNotNull(callback);
    }

    @Override
    public void refresh() {
        // Undoes both registrations made in the constructor, so neither source notifies this view
        // afterwards.
        thumbnailProvider.removeObserver(keyListener);
        thumbnailManager.unregister(thumbnailKey);
    }
}
