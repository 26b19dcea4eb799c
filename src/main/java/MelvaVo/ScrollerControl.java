/*
 * dragTo and hide change what should be shown and ask the view to repaint. The view then reads
 * getState and the bounds methods and calls paintOverlay, which draws the preview image and
 * records the painted box in lastBounds. The preview image is rendered once for each position and
 * box size and reused until either changes. reset, which detach also calls, hides the preview and
 * closes its renderer.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceViewContext;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Util.Log;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * The image scroller's preview: while the pointer rests on a marker of the slice slider, the image
 * at that stack position is drawn in a box over the view. The preview is rendered by a copy of the
 * view's slice renderer, so the view itself does not move.
 */
public class ScrollerControl implements ReferenceLine {

    private static final Rectangle EMPTY_BOUNDS = new Rectangle(0, 0, 0, 0);

    private final ImageView imageView;
    private SliceRenderer previewRenderer;
    private StackPosition position;
    private Rectangle bounds = EMPTY_BOUNDS;
    /**
     * The box painted last, or empty once a paint found nothing to show; getBounds reports it.
     */
    private Rectangle lastBounds = EMPTY_BOUNDS;
    private boolean visible = false;
    private BufferedImage previewImage;
    private StackPosition renderedPosition;

    public ScrollerControl(final ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Shows the image at the stack position in the given box, in view coordinates.
     */
    public void dragTo(final StackPosition stackPosition, final Rectangle newBounds) {
        position = stackPosition;
        // Copied, so later changes to the caller's rectangle cannot move the preview.
        bounds = new Rectangle(newBounds);
        visible = true;
        imageView.repaint();
    }

    public void hide() {
        // Already hidden: no repaint is requested.
        if (!visible) {
            return;
        }
        visible = false;
        imageView.repaint();
    }

    /**
     * Hides the preview and lets go of its renderer.
     */
    public void reset() {
        hide();
        releasePreview();
    }

    @Override
    public void attach(final AbstractMainFrame mainFrame) {
        // Nothing to listen to: the slider drives the preview.
    }

    @Override
    public void detach(final AbstractMainFrame mainFrame) {
        reset();
    }

    /**
     * True while the preview still has to be drawn where it now is, or cleared from where it was.
     */
    @Override
    public boolean getState() {
        // For example, after a paint at box B and position P, dragTo(P, B) leaves this false and
        // dragTo(Q, B) makes it true. After hide it stays true until a paint resets lastBounds to
        // empty.
        return visible ? !bounds.equals(lastBounds) || !position.equals(renderedPosition)
                : !lastBounds.equals(EMPTY_BOUNDS);
    }

    @Override
    public Rectangle getBounds(final SliceViewContext context) {
        return lastBounds;
    }

    @Override
    public Rectangle getOverlayBounds(final Graphics2D graphics, final SliceViewContext context) {
        return visible ? bounds : EMPTY_BOUNDS;
    }

    @Override
    public void paintOverlay(final Graphics2D graphics, final SliceViewContext context) {
        if (!visible || bounds.width <= 0 || bounds.height <= 0 || position == null) {
            lastBounds = EMPTY_BOUNDS;
            return;
        }
        final BufferedImage image = renderPreview();
        if (image != null) {
            graphics.drawImage(image, bounds.x, bounds.y, null);
        }
        graphics.setColor(Color.LIGHT_GRAY);
        // Subtracting one from width and height keeps the one-pixel frame inside the box.
        graphics.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        // Copied after drawing, so getState compares against exactly what was painted.
        lastBounds = new Rectangle(bounds);
    }

    private BufferedImage renderPreview() {
        // The last image is reused only for the same position and the same box size; moving the
        // box without resizing it does not render again.
        if (previewImage != null && position.equals(renderedPosition) && previewImage.getWidth() == bounds.width
                && previewImage.getHeight() == bounds.height) {
            return previewImage;
        }
        try {
            // Made on first use and kept until releasePreview closes it.
            if (previewRenderer == null) {
                previewRenderer = new SliceRenderer(imageView.getSliceDisplay());
            }
            // Moves the cursor of the preview renderer's dataset, not the view's.
            previewRenderer.getDataset().getImageCursor().moveTo(position);
            final BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
            final Graphics2D imageGraphics = image.createGraphics();
            try {
                previewRenderer.renderSlice(imageGraphics, new Dimension(bounds.width, bounds.height));
            } finally {
                imageGraphics.dispose();
            }
            previewImage = image;
            renderedPosition = position;
            return previewImage;
        } catch (RuntimeException e) {
            Log.debug("Image scroller preview not rendered: " + e);
            return null;
        }
    }

    private void releasePreview() {
        if (previewRenderer != null) {
            previewRenderer.closeRenderer();
            previewRenderer = null;
        }
        previewImage = null;
        renderedPosition = null;
    }
}
