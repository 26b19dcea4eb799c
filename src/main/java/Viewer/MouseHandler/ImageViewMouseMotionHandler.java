/*
 * Base class for mouse tools in an image view. The event callbacks default to doing nothing, so a
 * subclass overrides only those it needs; getCursor and getIcon are the two it must supply, and
 * getCursorAt falls back to getCursor.
 */
package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

/**
 * What a mouse button does in an image view: press, drag, release and wheel, with the cursor and
 * the status bar icon shown while the button is bound to it. The events are ignored unless a
 * subclass handles them.
 */
public abstract class ImageViewMouseMotionHandler {

    public void onPress(ImageView imageView, Point2D startPoint) {
    }

    /**
     * The second point is the movement since the press.
     */
    public void onDrag(ImageView imageView, Point2D dragPoint, Point2D cumulativeMovement) {
    }

    public void onRelease(ImageView imageView, Point2D endPoint) {
    }

    public void onWheel(ImageView imageView, MouseWheelEvent mouseEvent) {
    }

    /**
     * True when the handler also takes wheel events while a mouse button is held.
     */
    public boolean consumesEvents() {
        return false;
    }

    public abstract Cursor getCursor();

    public abstract ImageIcon getIcon();

    /**
     * The cursor over a given point of the view; the handler's own cursor unless a subclass knows
     * better.
     */
    public Cursor getCursorAt(ImageView imageView, Point point) {
        return getCursor();
    }

    /**
     * Bound to a button that does nothing.
     */
    public static class EmptyImageViewMouseMotionHandler extends ImageViewMouseMotionHandler {

        /**
         * Uses the platform default cursor and returns null for the icon, so callers of getIcon
         * must accept null.
         */
        @Override
        public Cursor getCursor() {
            return Cursor.getDefaultCursor();
        }

        @Override
        public ImageIcon getIcon() {
            return null;
        }
    }
}
