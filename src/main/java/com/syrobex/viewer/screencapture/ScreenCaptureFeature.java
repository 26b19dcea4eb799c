/*
 * Adds screen capture to the viewer as a feature that requires PACS. Each session gets a
 * ScreenCaptureSessionState, which registers the static action descriptor. Only ViewingFrame
 * windows get a ScreenCaptureFrameExtender. The descriptor uses the localized menu label as both
 * its label and its tooltip.
 */
package com.syrobex.viewer.screencapture;

import MelvaVo.Icons;
import MelvaVo.Messages;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

public class ScreenCaptureFeature extends Feature {

    public static final String featureId = "SCREEN_CAPTURE";
    private static final String menuLabel = Messages.getMessage("ViewingMenuBar.ScreenCapture.MenuItem.Label");
    public static final String iconName = "recordScreen.png";

    /**
     * Package-private so that ScreenCaptureSessionState can register it; featureId must match the
     * id the frame extender passes to createAction.
     */
    static ActionDescriptor action =
            new ActionDescriptor(featureId,
                                 menuLabel,
                                 Icons.getIcon(iconName),
                                 ScreenCaptureFeature.menuLabel,
                                 0, // modifiers
                                 false);
    /**
     * Unlike the menu label, this name is a fixed string and is not localized.
     */
    public static final String featureName = "Screen Capture";


    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new ScreenCaptureSessionState(session);
    }

    @Override
    public String getName() {
        return featureName;
    }

    @Override
    public boolean requiresPacs() {
        return true;
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame mainframe) {
        if (!(mainframe instanceof ViewingFrame)) {
            return null;
        }
        return new ScreenCaptureFrameExtender((ViewingFrame) mainframe);
    }
}
