/*
 * Shows and places the scroller control of an image view during a stack drag, and hides it shortly
 * after dragging stops. No scroller reference is kept: each method looks it up again through
 * findScroller and does nothing when none is found. applyDrag computes the scroller's bounds from
 * the pointer, the press point and the view's content size, then hands them to the control. Hiding
 * goes through a single one-shot Swing Timer that is created on the first drag and restarted on
 * later ones, so the control is hidden only after a pause in dragging.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.ScrollerControl;

import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Timer;

public class ImageScroller {

    /**
     * Horizontal margin kept between the scroller box and the left or right content edge.
     */
    private static final int SCROLLER_WIDTH = 28;
    /**
     * Upper limit in pixels on the scroller's height.
     */
    private static final int MAX_HEIGHT = 200;

    final ImageView imageView;
    private Timer hideTimer;

    public ImageScroller(ImageView imageView) {
        this.imageView = imageView;
    }

    void applyDrag(StackPosition startStackPosition, Point dragStart, Point position) {
        ScrollerControl scroller = findScroller(imageView);
        if (scroller == null) {
            return;
        }

        Rectangle bounds = computeScrollerBounds(position, dragStart, imageView.getScrollerPosition(), imageView.getContentSize());
        scroller.dragTo(startStackPosition, bounds);
        scheduleHide();
    }

    boolean hasScroller() {
        return findScroller(imageView) != null;
    }

    /**
     * Before the first drag has created the timer, this does nothing.
     */
    void cancelHide() {
        if (hideTimer != null) {
            hideTimer.stop();
            resetScroller();
        }
    }

    void resetScroller() {
        ScrollerControl scroller = findScroller(imageView);
        if (scroller != null) {
            scroller.reset();
        }
    }

    private void scheduleHide() {
        if (hideTimer == null) {
            hideTimer = new Timer(100, new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    ScrollerControl scroller = findScroller(imageView);
                    if (scroller != null) {
                        scroller.hide();
                    }
                }
            });

            // One-shot, so a single hide happens per pause instead of a repeating one.
            hideTimer.setRepeats(false);
        } else {
            hideTimer.restart();
        }

    }

    private static Rectangle computeScrollerBounds(Point pointerPosition, Point pressedPosition, ImageView.ImageScrollerPosition scrollerPosition, Dimension contentSize) {
        // Example: content 800x600 gives ratio 1.333, height min(200, 300) = 200, width 266; with
        // y 550, 550 + 200 exceeds 600, so y becomes 350; x = 800 - 266 - 28 = 506, or 28 when the
        // scroller sits on the left.
        double ratio = contentSize.width / (double)contentSize.height;
        int height = (int) Math.min(MAX_HEIGHT, contentSize.getHeight() / 2);
        int width = (int) (height * ratio);
        int y = pressedPosition.y + pointerPosition.y;
        // The box flips to extend upward from y when extending downward would pass the content
        // bottom.
        if (y + height > contentSize.height) {
            y -= height;
        }
        int x = contentSize.width - width - SCROLLER_WIDTH;
        if (scrollerPosition == ImageView.ImageScrollerPosition.LEFT) {
            x = SCROLLER_WIDTH;
        }
        return new Rectangle(x, y, width, height);
    }

    static ScrollerControl findScroller(ImageView imageView) {
        if (imageView == null) {
            return null;
        }

        // Views holding this dataset type never get a scroller, so every caller treats them as
        // having none.
        if (imageView.getDataset() instanceof FoviaVolumeDataset) {
            //scroller not supported for fovia volumes
            return null;
        }

        List<ScrollerControl> scrollers = imageView.getElementsOfType(ScrollerControl.class);
        // Only the first ScrollerControl element is used.
        return scrollers.isEmpty() ? null : scrollers.get(0);
    }


}
