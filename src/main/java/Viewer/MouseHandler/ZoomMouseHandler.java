/*
 * Zooms an image view by vertical drag, anchored at the press point. Each drag multiplies the
 * relative zoom factor and then pans the view by how far the anchor's slice position moved under
 * the zoom. It then fires a ZoomEvent with the previous normalized zoom and a screen pan offset.
 * The static zoomView applies a factor without an anchor or an event and reloads the viewing area.
 */
package Viewer.MouseHandler;

import MelvaVo.GeometryUtilities;
import MelvaVo.Icons;
import MelvaVo.ZoomEvent;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

public class ZoomMouseHandler extends WrappingMouseHandler {
    private static final String ZOOM_ICON_NAME = "zoom.png";
    /**
     * Press point in screen coordinates; null outside a gesture.
     */
    private Point2D zoomAnchor = null;

    public ZoomMouseHandler(AbstractMainframe mainFrame) {
        super(mainFrame);
    }

    @Override
    public void onPress(final ImageView imageView, final Point2D startPoint) {
        super.onPress(imageView, startPoint);
        this.zoomAnchor = GeometryUtilities.copyOf(startPoint);
    }

    @Override
    public void onRelease(final ImageView imageView, Point2D endPoint) {
        super.onRelease(imageView, endPoint);
        this.zoomAnchor = null;
    }

    @Override
    protected void mouseDraggedImpl(final ImageView imageView, Point2D vectorToDrag) {
        SliceRenderer sliceDisplay = imageView.getSliceDisplay();
        if (!sliceDisplay.hasValidImage() ) {
            return;
        }

        // Gather inputs
        double prevLocalZoomFactor = sliceDisplay.getNormalizedZoomFactor();
        // Slice position under the anchor before the zoom, compared below with its position after
        // the zoom.
        Point2D zoomAnchorSlice = (this.zoomAnchor == null) ? null : getInnerBounds(imageView).screenToSlicePoint(this.zoomAnchor);

        // Apply the input to zoom factor.
        double dragWordZoomFactor = Math.exp(-vectorToDrag.getY() / 100);
        applyZoomFactor(imageView, dragWordZoomFactor);
        
        // Apply the change in zoom anchor location, if any, to the view's pan
        Point2D pixelChange = GeometryUtilities.pointOf(0.0, 0.0);
        if (this.zoomAnchor != null) {
            // Difference between where the anchor falls on the slice after and before the zoom,
            // added to the current pan.
            Point2D anchorDeltaSlice = GeometryUtilities.subtractPoints(getInnerBounds(imageView).screenToSlicePoint(this.zoomAnchor), zoomAnchorSlice);
            panView(imageView, anchorDeltaSlice);

            Point2D anchorDeltaScreen = getInnerBounds(imageView).sliceToScreenDisplacement(anchorDeltaSlice);
            // pixelChange stays zero when there is no anchor or the drift is zero in screen space.
            if (GeometryUtilities.isNonZero(anchorDeltaScreen)) {
                pixelChange = getZoomPanOffset(imageView, anchorDeltaScreen);
            }
        }

        // Fire zoom event
        imageView.getMainframe().fireEvent(new ZoomEvent(imageView, prevLocalZoomFactor, pixelChange));
        
        imageView.getViewingArea().getViewingArea().releaseViews();
    }

    private static Point2D getZoomPanOffset(ImageView imageView, Point2D anchorDeltaScreen) {
        DisplayParameters displayParams = imageView.getSliceDisplay().getDisplayParameters();
        return GeometryUtilities.scaleToAnchor(anchorDeltaScreen, getInnerBounds(imageView).screenToWorldDisplacement(anchorDeltaScreen), GeometryUtilities.anchorPointOf(displayParams));
    }

    private static void panView(ImageView imageView, Point2D deltaSlice) {
        DisplayParameters displayParams = imageView.getSliceDisplay().getSliceDisplayParameters();
        imageView.pan(displayParams.getPanX() + deltaSlice.getX(), displayParams.getPanY() + deltaSlice.getY());
    }

    /**
     * Returns the slice display's secondary screen mapper, used for conversions between screen,
     * slice and world coordinates.
     */
    private static SliceViewContext getInnerBounds(final ImageView imageView) {
        return imageView.getSliceDisplay().getSecondaryScreenMapper();
    }

    @Override
    public Cursor getCursor() {
        return SynchronizedToolFeature.getSynchronizedTool(getMainFrame()).getZoomCursor();
    }

    @Override
    public ImageIcon getIcon() {
        return Icons.loadScaledIcon(ZOOM_ICON_NAME, 18, 18);
    }
    
    public static void zoomView(ImageView view, double zoomFactor) {
        applyZoomFactor(view, zoomFactor);
        view.getViewingArea().reloadAll();
    }

    private static void applyZoomFactor(ImageView imageView, double zoomFactor) {
        // Multiplies rather than sets: a relative zoom of 2.0 with a factor of 1.5 asks zoomIn for
        // 3.0.
        imageView.zoomIn(imageView.getSliceDisplay().getSliceDisplayParameters().getRelativeZoomFactor() * zoomFactor);
    }
}
