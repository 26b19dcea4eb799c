/*
 * Plugs the mammography CAD marks feature into the viewer: it names the feature, supplies a frame
 * extender for viewing frames and registers the CAD marks action with each new session. The action
 * key shared with MammoCadFrameExtender ties the registered descriptor to the action the extender
 * creates. getCadMarksController gives other code the controller behind a given frame.
 */
package com.syrobex.viewer.mammocad;

import MelvaVo.ActionCategories;
import MelvaVo.Icons;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class MammoCadFeature extends Feature {

    /**
     * Shared key that links the registered descriptor to the action built in
     * MammoCadFrameExtender.
     */
    public static final String CAD_MARKS_KEY = "CAD_MARKS";

    private static final String CAD_MARKS_MENU_LABEL = MammoCadLocalizer.getLocalizedString("MammoCadFeature.CadMarks.MenuItem.Label");
    private static final String CAD_MARKS_TOOLTIP = MammoCadLocalizer.getLocalizedString("MammoCadFeature.CadMarks.Tooltip");
    /**
     * Descriptor for the toggle action, with a localized label and tooltip, an icon, and the
     * keypad multiply key as its shortcut.
     */
    private static final ActionDescriptor CAD_MARKS_DESCRIPTOR = new ActionDescriptor(CAD_MARKS_KEY, CAD_MARKS_MENU_LABEL, Icons.getIcon("cad-marks.png"), CAD_MARKS_TOOLTIP, 0, true, ShortcutKeysSequence.create(KeyEvent.VK_MULTIPLY));
    private static final String FEATURE_NAME = MammoCadLocalizer.getLocalizedString("MammoCadFeature.CadMarks.Feature.Name");

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame) {
        // Other frame kinds get no extender, so they show no CAD marks controls.
        if (!(frame instanceof ViewingFrame)) {
            return null;
        }
        return new MammoCadFrameExtender((ViewingFrame) frame);
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    /**
     * Returns null when the frame holds no MammoCadFrameExtender, so callers must check the
     * result.
     */
    public static MammoCadViewingFrameController getCadMarksController(ViewingFrame viewingFrame) {
        MammoCadFrameExtender frameExtender = viewingFrame.getFrameExtender(MammoCadFrameExtender.class);
        return frameExtender == null ? null : frameExtender.getController();
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        // The descriptor is registered under the view category before the base state is built, so
        // the session's action registry knows the key.
        session.getActionRegistry().registerDescriptor(CAD_MARKS_DESCRIPTOR, ActionCategories.view);
        return super.createFeatureSessionState(session);
    }
}
