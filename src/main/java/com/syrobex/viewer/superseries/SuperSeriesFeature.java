/*
 * Singleton feature that adds super-series support to viewer and extension-window frames. When a
 * session's feature state is created, it registers the toggle action descriptor under the
 * manipulation category. For each qualifying frame it builds a SuperSeriesFrameExtender, which
 * creates its toggle action from the same FEATURE_ID. Frames of other types get no extender, so
 * SuperSeriesController calls on them fall back to its null state.
 */
package com.syrobex.viewer.superseries;

import MelvaVo.ActionCategories;
import MelvaVo.Icons;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class SuperSeriesFeature extends Feature {
    /**
     * Shared key: the descriptor registered here and the action SuperSeriesFrameExtender creates
     * through frame.createAction both use this id.
     */
    public static final String FEATURE_ID = "SUPER-SERIES";
    private static final String FEATURE_NAME = "Super Series";
    private static final String TOGGLE_LABEL = "Toggle Super Series";
    private static final String STACKING_TOOLTIP = "Toggle Super Series Stacking";
    private static final String ICON_FILE = "super-series.png";

    /**
     * Describes the toggle with a label, an icon, a tooltip, no single key code (VK_UNDEFINED) and
     * a Shift+S shortcut sequence.
     */
    static ActionDescriptor toggleDescriptor = new ActionDescriptor(FEATURE_ID,
                                                                    TOGGLE_LABEL,
                                                                    Icons.getIcon(ICON_FILE),
                                                                    STACKING_TOOLTIP,
                                                                    KeyEvent.VK_UNDEFINED,
                                                                    false,
                                                                    ShortcutKeysSequence.create(KeyEvent.VK_SHIFT,
                                                                                                KeyEvent.VK_S));

    /**
     * The only instance, since the constructor is private.
     */
    public static final SuperSeriesFeature INSTANCE = new SuperSeriesFeature();

    private SuperSeriesFeature() {
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame abstractFrame) {
        // Only VIEWER and EXTENSION_WINDOW frames qualify; the cast below relies on frames of both
        // types being ViewingFrame instances, otherwise it throws ClassCastException.
        if (abstractFrame.getFrameType() != FrameType.VIEWER &&
            abstractFrame.getFrameType() != FrameType.EXTENSION_WINDOW) {
            return null;
        }
        return new SuperSeriesFrameExtender((ViewingFrame)abstractFrame);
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
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        // The descriptor goes into the session's action registry before the base class builds the
        // session state.
        session.getActionRegistry().registerDescriptor(toggleDescriptor, ActionCategories.manipulation);
        return super.createFeatureSessionState(session);
    }
}
