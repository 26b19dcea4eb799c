/*
 * Turns mouse-wheel events on an image view into layout navigation, while press, drag, icon and
 * cursor requests pass to an optional wrapped handler. Subclasses supply navigate, which receives
 * the frame's layout strategy and the wheel direction. When the view's main frame is not a
 * ViewingFrame, the wheel event goes to the wrapped handler instead.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Strategy.LayoutStrategyDispatcher;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;

import java.awt.Cursor;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

abstract class DelegatingMouseMotionHandler extends ImageViewMouseMotionHandler {
    /**
     * Wrapped handler, which may be null; then each forwarded call does nothing and the getters
     * return null.
     */
    private final ImageViewMouseMotionHandler delegate;

    public DelegatingMouseMotionHandler(final ImageViewMouseMotionHandler delegate) {
        this.delegate = delegate;
    }

    abstract void navigate(SeriesView seriesView, LayoutStrategyDispatcher dispatcher, boolean forward);

    @Override
    public void onWheel(final ImageView currentImageView, final MouseWheelEvent mouseEvent) {
        final SeriesView seriesView = currentImageView.getViewingArea();
        final AbstractMainframe mainframe = seriesView.getViewingArea().getMainFrame();
        if (!(mainframe instanceof ViewingFrame)) {
            if (delegate != null) {
                delegate.onWheel(currentImageView, mouseEvent);
            }
            return;
        }

        final ViewingFrame frame = (ViewingFrame)mainframe;
        // A negative rotation (wheel turned away from the user) passes true, so a rotation of -1
        // gives true and +1 or 0 gives false.
        navigate(seriesView, frame.getLayoutManager().getLayoutStrategy(), mouseEvent.getWheelRotation() < 0);
    }

    @Override
    public void onPress(final ImageView currentImageView, final Point2D currentMousePos) {
        if (delegate != null) {
            delegate.onPress(currentImageView, currentMousePos);
        }
    }

    @Override
    public void onDrag(final ImageView currentImageView, final Point2D previousMousePos,
            final Point2D currentMousePos) {
        if (delegate != null) {
            delegate.onDrag(currentImageView, previousMousePos, currentMousePos);
        }
    }

    @Override
    public ImageIcon getIcon() {
        if (delegate != null) {
            return delegate.getIcon();
        }
        return null;
    }

    @Override
    public Cursor getCursor() {
        if (delegate != null) {
            return delegate.getCursor();
        }
        return null;
    }
}
