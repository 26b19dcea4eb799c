package com.syrobex.viewer.viewportaffinity;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;

/**
 * Gives each frame its viewport lock. A frame without one gets a lock that is never enabled.
 */
public class ViewportAffinityFeature extends Feature {

    public static final ViewportAffinityFeature INSTANCE = new ViewportAffinityFeature();

    private static final String FEATURE_NAME = "Viewport Affinity";

    private ViewportAffinityFeature() {
    }

    public static ViewportAffinityController getViewportAffinityController(AbstractMainFrame frame) {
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

        ViewportAffinityFrameExtender(AbstractMainFrame frame) {
            super(frame.getSession());
            controller = new ViewportAffinityController(frame.getSession());
        }

        ViewportAffinityController getController() {
            return controller;
        }
    }
}
