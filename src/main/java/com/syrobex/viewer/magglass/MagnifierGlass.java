/*
 * Drives one image view's magnifier, covering its geometry, its mouse interaction and its
 * rendering. The centre is kept as fractions of the view's content size and the side length as a
 * fraction of its shorter side, which is persisted in preferences; zoom is a ratio to the source
 * view's zoom. Mouse handlers call onMousePressed and onMouseDragged to move, resize or close the
 * glass. On each paint a second SliceRenderer copied from the source view is created lazily,
 * brought in line with the source, panned so the point under the glass centre is magnified, and
 * rendered off-screen before being drawn.
 */
package com.syrobex.viewer.magglass;

import MelvaVo.IconLoader;
import MelvaVo.Icons;
import MelvaVo.ScaleRulerOverlay;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.google.common.base.Preconditions;
import com.syrobex.dcmtojpeg.lib.ScaleRuler.Axis;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public class MagnifierGlass
{
    /**
     * Target zooms within 0.01 of 1:1 are snapped, e.g. 0.995 becomes exactly 1.0.
     */
    private static final double ZOOM_TOLERANCE = 0.01;
    /**
     * A resize is accepted only when both the new width and height exceed this many pixels.
     */
    private static final int MIN_GLASS_SIZE = 50;
    private static final int LINE_WIDTH = 3;
    private static final double MIN_ZOOM = 1.0;
    /**
     * Used when no size is stored: on an 800x600 view the glass becomes 0.5 * 600 = 300 pixels
     * square.
     */
    private static final double DEFAULT_RELATIVE_SIZE = 0.5;

    final ImageView imageView;
    private final PreferenceNodeInterface preferences;

    /**
     * Null until the first paint and again after disposeView; it is replaced whenever the source
     * shows a different image.
     */
    private SliceRenderer magnifiedView;

    /**
     * visible governs the corner icons and every hit test. active is a separate flag that
     * setActive cannot clear while visible, so only hide() clears both.
     */
    private boolean visible = false;

    /**
     * Fractions of the content size, so (0.5, 0.5) is the view's middle; both start at 0.
     */
    private double centreX;
    private double centreY;
    private double relativeSize;
    /**
     * Set when a press lands on the resize corner; subsequent drags then resize instead of move.
     */
    private boolean dragging = false;

    /**
     * Pointer offset from the glass centre at press time, so a moved glass keeps the grabbed point
     * under the pointer.
     */
    private double dragOffsetX;
    private double dragOffsetY;

    /**
     * Bounds as of the last paint, returned by getLastBounds.
     */
    private Rectangle bounds;

    private boolean active = false;
    /**
     * Ratio of the magnified view's absolute zoom to the source's; initialize replaces this value
     * with 2.0 or with the MG value.
     */
    private double zoom = MIN_ZOOM;

    public MagnifierGlass(ImageView imageView, PreferenceNodeInterface preferences)
    {
        this.imageView = imageView;
        this.preferences = preferences;
    }

    public boolean isActive()
    {
        return active;
    }

    public Rectangle getBounds()
    {
        return computeBounds();
    }

    public Rectangle getLastBounds()
    {
        if (bounds == null)
        {
            return MagGlassOverlay.EMPTY_BOUNDS;
        }
        return new Rectangle(bounds);
    }

    /**
     * Steps by 0.1 and clamps only the lower end at MIN_ZOOM, e.g. 1.05 zoomed out gives 0.95 and
     * then 1.0.
     */
    public void adjustZoom(boolean zoomIn)
    {
        if (zoomIn)
        {
            zoom += 0.1;
        }
        else
        {
            zoom -= 0.1;
        }

        if (zoom <= MIN_ZOOM)
        {
            zoom = MIN_ZOOM;
        }
    }

    public void setActive(boolean active)
    {
        // while the glass is shown it can't be deactivated
        if (visible && !active)
        {
            return;
        }
        this.active = active;
    }

    public void show()
    {
        // Returning early avoids a redundant repaint when the glass is already shown.
        if (visible)
        {
            return;
        }
        visible = true;
        imageView.repaint();
    }

    public SliceRenderer getMagnifiedView()
    {
        return magnifiedView;
    }

    /**
     * After this, the next paint runs initialize again, which also recomputes the zoom from the
     * source view.
     */
    public void disposeView()
    {
        if (magnifiedView == null)
        {
            return;
        }

        magnifiedView.closeRenderer();
        magnifiedView = null;
    }

    boolean hitsResizeCorner(Point2D p)
    {
        Rectangle glassBounds = computeBounds();
        if (!visible || glassBounds == null)
        {
            return false;
        }

        // The resize hotspot is the 32x32 square in the bottom-right corner; the close hotspot
        // below is the 32x32 square in the top-right corner.
        Rectangle resizeBounds = new Rectangle(glassBounds.x + glassBounds.width - 32,
                                               glassBounds.y + glassBounds.height - 32,
                                               32,
                                               32);
        return resizeBounds.contains(p);
    }

    boolean hitsCloseCorner(Point2D p)
    {
        Rectangle glassBounds = computeBounds();
        if (!visible || glassBounds == null)
        {
            return false;
        }

        Rectangle closeBounds = new Rectangle(glassBounds.x + glassBounds.width - 32, glassBounds.y, 32, 32);
        return closeBounds.contains(p);
    }

    boolean containsPoint(Point2D p)
    {
        Rectangle glassBounds = computeBounds();
        if (!visible || glassBounds == null)
        {
            return false;
        }
        return glassBounds.contains(p);
    }

    public void onMousePressed(Point2D p)
    {
        if (visible)
        {
            // The resize corner is tested before the close corner, so on a glass narrower than 64
            // pixels, where the two squares overlap, a press in the overlap resizes.
            if (hitsResizeCorner(p))
            {
                dragging = true;
                return; // we leave the rest for onMouseDragged
            }
            else
            {
                dragging = false;
            }

            if (hitsCloseCorner(p))
            {
                hide();
                return;
            }
        }
        else
        {
            dragging = false;
        }

        Rectangle glassBounds = computeBounds();
        // A press inside the glass keeps the grab offset; a press outside uses zero offsets, so
        // the glass jumps to centre on the pointer.
        if (visible && glassBounds != null && glassBounds.contains(p))
        {
            // E.g. with the centre at (400,300) and a press at (420,310), the offsets are (20,10).
            dragOffsetX = p.getX() - glassBounds.getCenterX();
            dragOffsetY = p.getY() - glassBounds.getCenterY();
        }
        else
        {
            dragOffsetX = 0;
            dragOffsetY = 0;
        }
        // Applies the new position immediately, so a simple click already moves the glass.
        onMouseDragged(p);
    }

    public void onMouseDragged(Point2D p)
    {
        if (dragging)
        {
            resize(p);
            return;
        }

        Dimension size = imageView.getContentSize();
        // Continuing the example on an 800x600 view, a drag to (500,400) gives a centre of 480/800
        // = 0.6 and 390/600 = 0.65.
        centreX = (p.getX() - dragOffsetX) / size.getWidth();
        centreY = (p.getY() - dragOffsetY) / size.getHeight();
        imageView.repaint();
    }

    void paint(Graphics2D g)
    {
        // The order matters: initialize creates the renderer that syncMagnifiedView uses, and the
        // sync sets the zoom and size that centerView relies on to compute the pan.
        initialize();
        syncMagnifiedView();
        centerView();

        Color oldColour = g.getColor();

        g.setColor(Color.BLACK);

        drawMagnifiedImage(g);

        if (visible)
        {
            drawCorners(g);
        }

        g.setColor(oldColour);

        // Cached so callers can get the painted area through getLastBounds without triggering
        // computeBounds.
        bounds = computeBounds();
    }

    /**
     * Side = min(width, height) * relativeSize, centred on the fractional centre. E.g. 800x600
     * with size 0.5 and centre (0.5, 0.5) gives 300x300 at (250,150).
     */
    private Rectangle computeBounds()
    {
        Dimension size = imageView.getContentSize();
        Dimension boundsSize = new Dimension();
        int baseSize = Math.min(size.width, size.height);
        // This side effect means a size saved by another glass through the shared preferences
        // takes effect the next time this glass is computed while hidden.
        if (!visible)
        {
            // while the mag glass is hidden, re-load the relative size from the preferences
            relativeSize = loadRelativeSize();
        }
        double width = baseSize * relativeSize;
        boundsSize.setSize(width, width);

        double centerXInPixels = centreX * size.getWidth();
        double centerYInPixels = centreY * size.getHeight();
        return new Rectangle((int)(centerXInPixels - (boundsSize.getWidth() / 2)),
                             (int)(centerYInPixels - (boundsSize.getHeight() / 2)),
                             (int)Math.abs(width),
                             (int)Math.abs(width));
    }

    private void drawCorners(Graphics2D g)
    {
        Rectangle glassBounds = computeBounds();
        g.drawImage(Icons.getIcon("resizeCorner.png").getImage(),
                    glassBounds.x + glassBounds.width - 16,
                    glassBounds.y + glassBounds.height - 16,
                    null);

        g.drawImage(Icons.getIcon("closeCorner.png").getImage(),
                    glassBounds.x + glassBounds.width - 32,
                    glassBounds.y + 4,
                    null);
    }

    private void drawMagnifiedImage(Graphics2D g)
    {
        // Throws IllegalArgumentException if the renderer shows a different image; the sync that
        // runs just before normally prevents this.
        Preconditions.checkArgument(isSameImage(),
                                    "About to draw mag glass but the currently displayed image id doesn't "
                                        + "match the one we going to zoom");

        Rectangle glassBounds = computeBounds();
        Dimension glassSize = glassBounds.getSize();
        // The slice is rendered off-screen at the glass size, with the scale ruler drawn on top,
        // and the result is then drawn at the glass position.
        BufferedImage magnifiedImage = new BufferedImage(glassSize.width,
                                                         glassSize.height,
                                                         BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D magnifiedGraphic = (Graphics2D)magnifiedImage.getGraphics();
        magnifiedView.renderSlice(magnifiedGraphic, glassSize);
        Graphics2D vectorGraphics = RenderingUtils.createVectorRenderingGraphics(magnifiedGraphic);
        Rectangle drawBounds = computeBounds();
        try
        {
            magnifiedView.setDisplayArea(drawBounds);
            drawScaleRuler(vectorGraphics);
        }
        finally
        {
            vectorGraphics.dispose();
        }
        g.setColor(getBorderColor());
        g.drawImage(magnifiedImage, null, drawBounds.x, drawBounds.y);
        magnifiedGraphic.dispose();

        // Draw zoom factors overlay
        String percentZoom = String.format("%.0f", magnifiedView.getAbsoluteZoomFactor() * 100);
        String zoomValue = String.format("%.1f",
                                         magnifiedView.getAbsoluteZoomFactor()
                                             / getSourceView().getAbsoluteZoomFactor());
        g.drawString(zoomValue + "x   " + percentZoom + "%",
                     drawBounds.x + 20,
                     (int)(drawBounds.y + drawBounds.getHeight()) - 20);

        // add the border after everything else is drawn
        g.setColor(Color.BLACK);
        g.drawRect(drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height);
    }

    /**
     * Maps the glass centre from screen to world coordinates through the source view, then into
     * the magnified view's slice coordinates. It pans so that point sits at the image centre, e.g.
     * a 512-wide image with location x 300 gives xPan = 256 - 300 = -44.
     */
    private void centerView()
    {
        Rectangle glassBounds = computeBounds();
        Point2D.Double gc = new Point2D.Double(glassBounds.getCenterX(), glassBounds.getCenterY());
        Coordinate4D worldLocation = getSourceView().getScreenMapper().screenToWorld(gc);
        Point2D location = magnifiedView.getScreenMapper().worldToSlice(worldLocation);
        double xPan = getSourceView().getImageParameters().getWidth() / 2 - location.getX();
        double yPan = getSourceView().getImageParameters().getHeight() / 2 - location.getY();
        magnifiedView.setPan(xPan, yPan);
    }

    /**
     * A magnified view without a valid image compares against null and therefore never matches.
     */
    private boolean isSameImage()
    {
        SliceRenderer sourceView = getSourceView();
        ImageId imageId = null;
        if (magnifiedView.hasValidImage())
        {
            imageId = magnifiedView.getCurrentImageId();
        }
        return sourceView.getCurrentImageId().equals(imageId);
    }

    private void createView(SliceRenderer sourceView)
    {
        // The new renderer is built from the source view; its render requests are routed back to
        // repaint this glass's image view.
        magnifiedView = new SliceRenderer(sourceView);
        magnifiedView.setRenderRequestListener(new MagnifierGlassRepaintListener(this));
        // rotate and flip about the center of the glass
        magnifiedView.getSliceDisplayParameters().setAnchorPoint(AnchorPoint.Center);
    }

    /**
     * Runs on every paint, copying each source display setting only when it differs, so unchanged
     * state triggers no extra renderer work.
     */
    private void syncMagnifiedView()
    {
        SliceRenderer sourceView = getSourceView();

        if (!isSameImage())
        {
            magnifiedView.closeRenderer();
            createView(sourceView);
            Preconditions.checkArgument(isSameImage(),
                                        "Programmer error: Image IDS for mag glass don't match after sync attempt. "
                                            + "We would magnify the wrong image!");
        }

        if (Math.abs(sourceView.getPixelSpacingX() - magnifiedView.getPixelSpacingX()) > 0.001)
        {
            magnifiedView.markSourceImageModified();
        }

        WindowLevel sourceWindowLevel = sourceView.getDisplayParameters().getWindowLevel();
        if (!sourceWindowLevel.equals(magnifiedView.getDisplayParameters().getWindowLevel()))
        {
            magnifiedView.getSliceDisplayParameters().setWindowLevel(sourceWindowLevel);
        }

        Dimension glassSize = computeBounds().getSize();
        if (!magnifiedView.getPanelSize().getSize().equals(glassSize))
        {
            magnifiedView.setPanelSize(glassSize);
        }

        if (magnifiedView.getDisplayParameters().getColourmapParameters().isInverted() != sourceView
            .getDisplayParameters()
            .getColourmapParameters()
            .isInverted())
        {
            // invert() toggles the current state, which is why it is called only when the two
            // inversion flags disagree.
            magnifiedView.getSliceDisplayParameters().getColourmapParameters().invert();
        }

        if (magnifiedView.getDisplayParameters().getFlipX() != sourceView.getDisplayParameters().getFlipX()
            || magnifiedView.getDisplayParameters().getFlipY() != sourceView.getDisplayParameters().getFlipY()
            || magnifiedView.getDisplayParameters().getRotationAngle() != sourceView.getDisplayParameters()
                .getRotationAngle())
        {
            magnifiedView.setFlipX2(sourceView.getDisplayParameters().getFlipX());
            magnifiedView.setFlipY2(sourceView.getDisplayParameters().getFlipY());
            magnifiedView.setRotationAngle(sourceView.getDisplayParameters().getRotationAngle());
        }

        // Example: a source zoom of 0.8 with zoom 2.0 targets 1.6, while a source zoom of 0.5 with
        // zoom 1.99 targets 0.995, which is snapped to 1.0.
        if (Math.abs(magnifiedView.getAbsoluteZoomFactor() / sourceView.getAbsoluteZoomFactor() - zoom) > 0.001)
        {
            double newZoom = sourceView.getAbsoluteZoomFactor() * zoom;
            // snap to 1:1 when the zoom is close enough
            if (Math.abs(newZoom - 1.0) < ZOOM_TOLERANCE)
            {
                newZoom = 1.0;
            }
            magnifiedView.setAbsoluteZoomFactor(newZoom);
        }

        ImageEnhancementFilter sourceImageEnhancement = sourceView.getDisplayParameters().getImageEnhancement();
        // The enhancement filter is copied on every pass without a comparison.
        magnifiedView.getDisplayParameters().setImageEnhancement(sourceImageEnhancement);
    }

    /**
     * Runs only while no magnified view exists, i.e. on the first paint and after disposeView.
     */
    private void initialize()
    {
        if (magnifiedView != null)
        {
            return;
        }

        relativeSize = loadRelativeSize();
        createView(getSourceView());
        double zoom = getSourceView().getAbsoluteZoomFactor();
        // For an MG series shown below 1:1 the zoom becomes the reciprocal, e.g. a source zoom of
        // 0.25 gives 4.0, so the glass shows the image at 1:1. All other cases start at 2x.
        if (imageView.getViewingArea().getSeriesInfo().getModality() == Modality.MG && zoom < 1.0)
        {
            this.zoom = 1 / zoom;
        }
        else
        {
            this.zoom = 2.0;
        }
    }

    private void drawScaleRuler(Graphics2D vectorGraphics)
    {
        Color color = getBorderColor();
        ScaleRulerOverlay scaleRuler = new ScaleRulerOverlay(Axis.BOTH, color, 1.0);
        SliceViewContext screenMapper = magnifiedView.getScreenMapper();
        // The ruler is positioned from the origin because it draws into the off-screen image's own
        // coordinates, not the view's.
        Rectangle screenBounds = new Rectangle(0,
                                               0,
                                               magnifiedView.getDisplayArea().width,
                                               magnifiedView.getDisplayArea().height);
        scaleRuler.setMargin(LINE_WIDTH);
        scaleRuler.setColor(color);
        scaleRuler.setBounds(screenBounds);
        scaleRuler.paintOverlay(vectorGraphics, screenMapper);
    }

    /**
     * The user's text colour serves as the ruler colour and as the colour of the zoom label.
     */
    private Color getBorderColor()
    {
        return imageView
            .getViewingArea()
            .getMainframe()
            .getSession().getUserPreferences()
            .getTextColor();
    }

    private void resize(Point2D p)
    {
        Rectangle newBounds = new Rectangle(computeBounds());
        // Rectangle.grow widens both sides by the delta, so the glass stays centred while its side
        // changes by twice that amount. E.g. right edge 550 and pointer x 570 turn a 300-pixel
        // side into 340.
        newBounds.grow((int)(p.getX() - newBounds.getMaxX()), (int)(p.getY() - newBounds.getMaxY()));

        if (newBounds.getWidth() > MIN_GLASS_SIZE && newBounds.getHeight() > MIN_GLASS_SIZE)
        {
            Dimension size = imageView.getContentSize();
            int baseSize = Math.min(size.width, size.height);
            // Only the width feeds the new size, which is stored immediately; a rejected size
            // still repaints, leaving the old size in place.
            relativeSize = newBounds.getSize().getWidth() / baseSize;
            saveRelativeSize();
        }
        imageView.repaint();
    }

    private double loadRelativeSize()
    {
        return preferences.getDouble("Mag Glass Relative Size", DEFAULT_RELATIVE_SIZE);
    }

    private void saveRelativeSize()
    {
        // Writes under the same key that loadRelativeSize reads, so other glasses pick up the
        // change.
        preferences.putDouble("Mag Glass Relative Size", relativeSize, loadRelativeSize());
    }

    /**
     * Clears both flags directly, bypassing the guard in setActive.
     */
    public void hide()
    {
        visible = false;
        active = false;
        imageView.repaint();
    }

    /**
     * Back to the state before the first show: hidden, with the magnified view released so its
     * zoom is worked out again from the source view.
     */
    public void reset()
    {
        hide();
        disposeView();
    }

    public void toggle()
    {
        if (visible)
        {
            hide();
        }
        else
        {
            show();
        }
    }

    public boolean isActiveAndNotVisible()
    {
        return isActive() && !visible;
    }

    private SliceRenderer getSourceView()
    {
        return imageView.getSliceDisplay();
    }

    /**
     * While the glass is hidden no point counts as outside it.
     */
    public boolean isOutsideGlass(Point2D p)
    {
        if (!visible)
        {
            return false;
        }
        return !containsPoint(p);
    }
}
