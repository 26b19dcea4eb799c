/*
 * Pages through an image stack in response to vertical drags and mouse wheel turns, and fires a
 * stacking-session event on each press and release. A drag adds its vertical movement to a running
 * total. That total is divided by a scale from the ScaleCalculator and added to the stack index
 * recorded at the start of the gesture, and both are rebased when the first or last image is
 * reached. Wheel turns and the static scrollStack share one path: it first tries order navigation
 * through ImageNavigator, and otherwise steps one page and updates the viewing area's selection.
 */
package Viewer.MouseHandler;

import GuiUtilities.Util.GuiUtilities.BaseRobot;

import MelvaVo.Icons;
import MelvaVo.MultipleSelectionHandler;
import MelvaVo.ViewerCursors;

import Viewer.Event.StackingSessionEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.viewer.superseries.SuperSeriesController;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.awt.Cursor;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

/**
 * StackingMouseHandler scrolls through image stack.
 */
public class StackingMouseHandler extends WrappingMouseHandler {
    private static final long DEFAULT_SCROLL_INTERVAL_MS = 100;
    private static final double DEFAULT_FRAME_RATE_MS = 16.6;
    private final ScaleCalculator scaleCalculator;
    /**
     * View the current gesture belongs to. It is null between a release and the next press, so the
     * next press or drag re-reads the starting index.
     */
    private ImageView currentView = null;
    /**
     * Stack index the drag counts from; getInnerBounds resets it together with accumulatedScroll,
     * and so do the stack-end checks in mouseDraggedImpl.
     */
    private int currentStackIndex;
    private double accumulatedScroll;
    /**
     * Set from the session's frame-skipping flag. Only when it is on can a slow wheel turn step
     * even while a repaint is pending.
     */
    private boolean scrollOnlyStack;
    private DragSpeedTracker wheelThrottle = new DragSpeedTracker(DEFAULT_SCROLL_INTERVAL_MS, DEFAULT_FRAME_RATE_MS);

    public StackingMouseHandler(AbstractMainframe mainFrame) {
        this(mainFrame, new HeightScaleCalculator(), createDefaultRobot());
        scrollOnlyStack = mainFrame.getSession().isFrameSkippingEnabled();
    }

    @VisibleForTesting
    StackingMouseHandler(AbstractMainframe mainFrame, ScaleCalculator scaleCalculator, BaseRobot robot) {
        super(mainFrame, robot);
        this.scaleCalculator = scaleCalculator;
        accumulatedScroll = 0.0;
    }

    @Override
    public void onPress(ImageView imageView, Point2D startPoint) {
        super.onPress(imageView, startPoint);
        getInnerBounds(imageView);
        getMainFrame().fireEvent(new StackingSessionEvent(imageView, true));
    }

    /**
     * Starts tracking a view. Returns false if the view is already current; otherwise it records
     * the view's selection index as the base, clears the accumulated scroll and returns true.
     */
    private boolean getInnerBounds(final ImageView imageView) {
        if (currentView == imageView) {
            return false;
        }
        currentView = imageView;
        currentStackIndex = imageView.getImageSelection().getIndex();
        accumulatedScroll = 0.0;

        return true;
    }

    @Override
    public void onRelease(final ImageView imageView, Point2D endPoint) {
        currentView = null;
        super.onRelease(imageView, endPoint);
        getMainFrame().fireEvent(new StackingSessionEvent(imageView, false));
    }

    @Override
    public void mouseDraggedImpl(final ImageView imageView, Point2D dragPoint) {
        // A drag on a view other than the current one only rebases onto that view, and movement
        // counts from the next drag event.
        if (getInnerBounds(imageView)) {
            return;
        }
        
        double scale = this.scaleCalculator.computeScale(imageView);
        accumulatedScroll += dragPoint.getY();
        
        // Example: with a scale of 20 and 45 accumulated, interval is 2.25 and the cast truncates
        // toward zero, so the target is two images past the base; -45 gives two images before it.
        double interval = accumulatedScroll / scale;
        final boolean goingDown = accumulatedScroll > 0;
          
        ImageNavigator.scrollToIndex(imageView, currentStackIndex + (int)interval, ImageNavigator.Originator.USER);
       
        // The index actually shown after the scroll, compared below against the ends of the stack.
        int newImageIndex = imageView.getSliceDisplay().getSecondarySliceLocation().getIndex();
        if (SuperSeriesController.isSuperSeries(imageView.getViewingArea())) {
            return;
        }
        
        // At the first or last image in the direction of travel, the base moves to that image and
        // the total is cleared, so reversing the drag moves at once instead of first undoing the
        // movement past the end.
        if (!goingDown && newImageIndex <= 0) {
            currentStackIndex = newImageIndex;
            accumulatedScroll = 0.0;
        } else if (goingDown && newImageIndex >= imageView.getDataset().getImageCount() - 1) {
            currentStackIndex = newImageIndex;
            accumulatedScroll = 0.0;
        }
    }
    
    @Override
    public void onWheel(ImageView imageView, MouseWheelEvent mouseEvent) {      
        wheelThrottle.recordEvent();
        
        // The throttle is asked whether events arrive slowly only after this event has been
        // recorded.
        boolean keepThrottling = wheelThrottle.isSlow();
        scrollStackOrSeries(imageView, mouseEvent.getWheelRotation() < 0, scrollOnlyStack && keepThrottling);
    }
    
    public static void scrollStack(ImageView imageView, boolean up) {
        scrollStackOrSeries(imageView, up, false);
    }

    /**
     * Order navigation takes precedence and ends the step. Otherwise the step is dropped while the
     * view has a repaint pending, unless keepThrottling is set, and a completed page step is
     * pushed to the viewing area's selection.
     */
    private static void scrollStackOrSeries(ImageView imageView, boolean up, boolean keepThrottling) {
        SeriesView seriesView = imageView.getViewingArea();
        if (scrollImageNavigator(seriesView, up)) {
            return;
        }
        
        if (!keepThrottling && imageView.isRepaintPending()) {
            return;
        }
        scrollByUser(seriesView, up);
        // The image index is read after the page step, so the selection gets the new position.
        notifySliceChanged(seriesView, imageView.getImageIndex());
    }
    
    private static boolean scrollImageNavigator(SeriesView seriesView, boolean up) {
        // Returns whether order navigation applies. When it does, it moves through the viewing
        // area if the series is in every viewport, and otherwise moves between studies.
        boolean handled = ImageNavigator.hasOrderNavigation(seriesView);
        if (handled) {
            if (DatasetNavigationUtils.isSeriesInAllViewports(seriesView)) {
                scrollViewingArea(seriesView, up);
            } else { 
                scrollImages(seriesView, up);
            }
        }
        return handled;
    }

    private static void scrollViewingArea(SeriesView seriesView, boolean up) {
        ViewingFrame viewingFrame = (ViewingFrame) seriesView.getMainframe();
        if (viewingFrame == null) {
            return;
        }
        // Up jumps within the order and down advances within it; nothing happens when the
        // mainframe is null.
        if (up) {
            ImageNavigator.jumpWithinOrder(viewingFrame, seriesView);
        } else {
            ImageNavigator.advanceWithinOrder(viewingFrame, seriesView);
        }
    }

    private static void scrollImages(SeriesView seriesView, boolean up) {
        if (up) {
            ImageNavigator.stepToPreviousStudy(seriesView);
        } else {
            ImageNavigator.stepToNextStudy(seriesView);
        }
    }

    private static void scrollByUser(SeriesView seriesView, boolean up) {
        if (up) {
            ImageNavigator.stepBackOnePage(seriesView, ImageNavigator.Originator.USER);
        } else {
            ImageNavigator.stepForwardOnePage(seriesView, ImageNavigator.Originator.USER);
        }        
    }

    private static void notifySliceChanged(SeriesView seriesView, int index) {
        // Skipped for an empty dataset, and for a series left out of an active multiple selection
        // in linked mode.
        if (seriesView.getDataset().isEmpty()) {
            return;
        }
        MultipleSelectionHandler handler = SynchronizedToolFeature.getLinkedModeController(seriesView.getMainframe());
        
        if (handler.hasMultipleSelection() && !handler.isPartOfMultipleSelection(seriesView)) {
            return;
        }
        seriesView.getViewingArea().setSelection(seriesView.getAbsoluteGridIndex(), index);
    }
    
    @Override
    public Cursor getCursor() {
        return ViewerCursors.STACK_CURSOR;
    }

    @Override
    public ImageIcon getIcon() {
        return Icons.loadScaledIcon("stack.png", 18, 18);
    }

}
