/*
 * Registers the viewport lock as a feature that needs no PACS, and gives every frame an extender.
 * The extender owns the frame's controller and the ViewportAffinity overlay object drawn in its
 * views. It feeds that object two live values read from the controller and attaches it to each
 * image view it extends. It also listens to slice selections on the frame: a selection that the
 * overlay reports as active flips the lock and repaints the frame. getViewportAffinityController
 * finds the frame's extender, so other code shares the same controller.
 */
package com.syrobex.viewer.viewportaffinity;

import Viewer.Event.SliceSelectionEvent;
import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.ViewportAffinity;
import Viewer.Util.ValueSource;

import java.util.function.BooleanSupplier;

/**
 * Gives each frame its viewport lock. A frame without one gets a lock that is never enabled. The
 * lock icon shows on the date text of each view, and a click on it locks or unlocks the viewports.
 */
public class ViewportAffinityFeature extends Feature {

    /**
     * The single instance; the private constructor keeps it the only one.
     */
    public static final ViewportAffinityFeature INSTANCE = new ViewportAffinityFeature();

    private static final String FEATURE_NAME = "Viewport Affinity";

    private ViewportAffinityFeature() {
    }

    public static ViewportAffinityController getViewportAffinityController(AbstractMainFrame frame) {
        // A null frame, or a frame without the extender, gets a fresh controller with no
        // preferences, whose checks always pass. That controller is returned but not stored, so
        // its state and listeners don't outlast the caller's use of it.
        ViewportAffinityFrameExtender extender =
                frame == null ? null : frame.getFrameExtender(ViewportAffinityFrameExtender.class);
        if (extender == null) {
            return new ViewportAffinityController(null);
        }
        return extender.getController();
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
        return new ViewportAffinityFrameExtender(mainFrame);
    }

    static class ViewportAffinityFrameExtender extends FrameExtender {
        private final ViewportAffinityController controller;
        private final ViewportAffinity affinity;

        ViewportAffinityFrameExtender(AbstractMainFrame frame) {
            super(frame.getSession());
            // The controller reads the session's preference node, so the lock follows that
            // session's settings.
            controller = new ViewportAffinityController(frame.getSession().getPreferences().getPreferenceNode());
            // Both values are wrapped rather than copied, so the overlay reads the controller's
            // current state each time it asks.
            affinity = new ViewportAffinity(valueOf(controller::isViewportAffinityEnabled),
                    valueOf(controller::isViewportLockingEnabled));
            // The cast holds because the listener is registered for SliceSelectionEvent.
            frame.addListener(SliceSelectionEvent.class, event -> toggleLock(frame, (SliceSelectionEvent) event));
        }

        ViewportAffinityController getController() {
            return controller;
        }

        @Override
        public void extendImageView(ImageView imageView) {
            // Every view of the frame shares this one ViewportAffinity, so all of them show the
            // same lock state.
            ViewportAffinity.attach(imageView.getOverlay(), affinity);
        }

        private void toggleLock(AbstractMainFrame frame, SliceSelectionEvent event) {
            // Only a selection that the overlay treats as active toggles the lock; other slice
            // selections are ignored.
            if (ViewportAffinity.isViewportActive(event.getView().getOverlay(), event.getSlice())) {
                // Flipping the flag notifies the listeners; the repaint then lets every view's
                // icon show the new state.
                controller.setViewportAffinityEnabled(!controller.isViewportAffinityEnabled());
                frame.repaint();
            }
        }

        private static ValueSource<Boolean> valueOf(BooleanSupplier value) {
            // Always reports the value as available; the value itself is read fresh from the
            // supplier on each call.
            return new ValueSource<Boolean>() {
                @Override
                public Boolean getValue() {
                    return value.getAsBoolean();
                }

                @Override
                public boolean isValueAvailable() {
                    return true;
                }
            };
        }
    }
}
