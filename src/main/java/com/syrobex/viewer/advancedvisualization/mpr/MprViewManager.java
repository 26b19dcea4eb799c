/*
 * Tracks one MprModeManager per view placed in MPR mode and answers queries about image views.
 * Each query turns the view's viewing area into an MprSeriesKey and asks each manager in turn
 * whether it handles that key. The constructor publishes a cursor-behavior source as a session
 * attachment and listens for VolumeFilterEvent on the frame. unregister must get the same frame to
 * remove that listener. addView registers a new manager before entering MPR, and hands it a
 * remover callback that takes it out of the list in onMprExit.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import GuiUtilities.Event.EventListener;

import MelvaVo.ReferenceLine;

import Viewer.Event.VolumeFilterEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewportListener;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewSessionBase;
import Viewer.Util.ValueSource;
import Viewer.View3D.Fovia.FoviaViewHelper;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.viewer.cursor3d.CursorScreenBehavior;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

public class MprViewManager {

    /**
     * Searched in insertion order, so when several managers accept the same key the one added
     * first is returned; the remover callback also shrinks this list.
     */
    final List<MprModeManager> views = Lists.newLinkedList();
    private final ValueSource<CursorScreenBehavior> cursorProvider = createCursorProvider();
    private final EventListener imageViewListener;

    public MprViewManager(ViewingFrame viewingFrame) {
        // Each getValue on this source builds a new behavior, and every behavior reads the live
        // views list when asked.
        viewingFrame.getViewerSession().putAttachment("CURSOR_3D_ON_SCREEN_BEHAVIOR", cursorProvider);
        imageViewListener = createListener();
        viewingFrame.addListener(VolumeFilterEvent.class, imageViewListener);
    }

    public void unregister(ViewingFrame viewingFrame) {
        viewingFrame.removeListener(VolumeFilterEvent.class, imageViewListener);
    }

    public void addView(ViewingFrame frame,
                        FoviaVolumeDataset dataset,
                        MprModeSelector selector,
                        ViewportListener viewportListener) {

        // The remover is how this manager later leaves views when it exits MPR.
        MprModeManager mprViewManager = new MprModeManager(viewportListener, createRemover());
        // Added before enterMpr runs, so findView can already see the manager while it enters.
        views.add(mprViewManager);
        mprViewManager.enterMpr(frame, dataset, selector);
    }

    public void activate(ViewingFrame frame, ImageView imageView) {
        MprModeManager viewManager = findView(imageView);
        // A view no manager claims is ignored.
        if (viewManager == null) {
            return;
        }
        viewManager.exitMpr(frame, true);
    }

    public void deactivateAll(ViewingFrame frame) {
        // Loops over a copy so the remover callback, if fired during exitMpr, can drop managers
        // from views without disturbing this iteration.
        for (MprModeManager manager : Lists.newLinkedList(views)) {
            manager.exitMpr(frame, false);
        }
    }

    public List<ReferenceLine> getSlices(ImageView imageView) {
        MprModeManager manager = findView(imageView);
        if (manager == null) {
            return Collections.emptyList();
        }
        return manager.createOverlays(imageView);
    }

    public boolean isActive(ImageView view) {
        return hasViewFor(MprSeriesKey.fromViewingArea(view.getViewingArea()));
    }

    /**
     * Builds the key from the dataset's series key and an image index instead of from a viewing
     * area.
     */
    public boolean isActiveForDataset(ImageDataset dataset, int imageIndex) {
        return hasViewFor(MprSeriesKey.of(dataset.getSeriesKey(), imageIndex));
    }

    public ImageView getActiveView(ImageView view) {
        MprModeManager viewManager = findView(view);
        if (viewManager == null) {
            // Null here means no manager; a found manager may still report a null active view.
            return null;
        }
        return viewManager.getActiveView();
    }

    private boolean hasViewFor(MprSeriesKey seriesKey) {
        return findViewFor(seriesKey) != null;
    }

    final MprModeManager findView(ImageView imageView) {
        return findViewFor(MprSeriesKey.fromViewingArea(imageView.getViewingArea()));
    }

    /**
     * Linear scan that returns the first manager accepting the key, or null.
     */
    private MprModeManager findViewFor(MprSeriesKey seriesKey) {
        for (MprModeManager view : views) {
            if (view.isStrategyFor(seriesKey)) {
                return view;
            }
        }
        return null;
    }

    private ValueSource<CursorScreenBehavior> createCursorProvider() {
        // isValueAvailable is always true and getValue always returns a fresh
        // CursorScreenBehavior.
        return new ValueSource() {

            public CursorScreenBehavior createBehavior() {
                return new CursorScreenBehavior() {

                    @Override
                    public boolean keepCursorOnScreen(ImageView imageView) {
                        return isCursorAllowed(imageView);
                    }
                };
            }

            @Override
            public boolean isValueAvailable() {
                return true;
            }

            @Override
            public Object getValue() {
                return createBehavior();
            }
        };
    }

    /**
     * A claimed view keeps the cursor only if its manager has an active view that is not a Fovia
     * view; an unclaimed view keeps it if it shares a frame of reference with any manager.
     */
    private boolean isCursorAllowed(ImageView imageView) {
        MprModeManager view = findView(imageView);
        if (view == null) {
            return matchesFrameOfReference(imageView);
        } else {
            ImageView activeView = view.getActiveView();
            if (activeView == null) {
                return false;
            }
            return !FoviaViewHelper.isFoviaView(activeView);
        }
    }

    private boolean matchesFrameOfReference(ImageView imageView) {
        for (MprModeManager view : views) {
            // One manager on the view's frame of reference is enough to return true; with no
            // managers the result is false.
            FrameOfReference uid = imageView.getSliceDisplay().getImageParameters().getFrameOfReference();
            if (view.isOnFrameOfReference(uid)) {
                return true;
            }
        }
        return false;
    }

    private MprModeListener createRemover() {
        return new MprModeListener() {

            @Override
            public void onMprExit(MprModeManager removed) {
                views.remove(removed);
            }
        };
    }

    private EventListener createListener() {
        return new EventListener() {

            @Override
            public void eventReceived(EventObject event) {
                // The listener is registered only for VolumeFilterEvent in the constructor, which
                // is why the event is cast directly.
                VolumeFilterEvent filterEvent = (VolumeFilterEvent) event;
                ImageView imageView = filterEvent.getView();
                if (findView(imageView) == null) {
                    return;
                }
                AbstractMainframe frame = imageView.getViewingArea().getViewingArea().getMainFrame();
                ViewSessionBase session = frame.getViewerSession();
                // Toggles the 3D cursor, but never turns it on for a Fovia view: enabled becomes
                // false; disabled with a non-Fovia view becomes true; disabled with a Fovia view
                // stays false.
                session.enableThreeDCursor(!session.isThreeDCursorEnabled() && !FoviaViewHelper.isFoviaView(imageView));
            }
        };
    }
}
