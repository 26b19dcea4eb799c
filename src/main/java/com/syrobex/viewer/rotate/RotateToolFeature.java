/*
 * Adds a rotate tool to the viewer as a feature. A static action descriptor holds the tool's id,
 * localized label and tooltip, icon, click-drag behaviour, the mouse handler's cursor and a
 * Shift+R shortcut. The descriptor is registered in each session's action registry when that
 * session's feature state is created. A frame extender is built only for main frames of the
 * AbstractMainframe type. The rotateToolId string is the key the frame extender reuses for both
 * the mouse handler and the action, so these uses must stay the same.
 */
package com.syrobex.viewer.rotate;

import MelvaVo.ActionCategories;
import MelvaVo.Icons;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class RotateToolFeature extends Feature {

    private static final String iconName = "rotate_tool_icon.png";
    public  static final String rotateToolId = "ROTATE-TOOL";

    private static final String featureName =
            RotateToolLocalization.localize("RotateToolFeature.RotateTool.Feature.Name");
    private static final String menuItemLabel =
            RotateToolLocalization.localize("RotateToolFeature.Rotate.MenuItem.Label");
    private static final String toolbarTooltip =
            RotateToolLocalization.localize("RotateToolFeature.Rotate.Toolbar.Tooltip");

    /**
     * Built once when the class loads; the cursor is the same static one that
     * RotateToolMouseHandler.getCursor returns.
     */
    private static final ActionDescriptor rotateAction =
            new ActionDescriptor(rotateToolId,
                                 menuItemLabel,
                                 Icons.getIcon(iconName),
                                 toolbarTooltip,
                                 0,
                                 false,
                                 ActionDescriptor.ClickBehavior.CLICK_DRAG,
                                 RotateToolMouseHandler.cursor,
                                 true,
                                 ShortcutKeysSequence.create(
                                         KeyEvent.VK_SHIFT,
                                         KeyEvent.VK_R));

    @Override
    public String getName() {
        return featureName;
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
        // Any other frame type gets null, so the tool appears only in AbstractMainframe windows.
        if (mainFrame instanceof AbstractMainframe) {
            return new RotateToolFrameExtender((AbstractMainframe) mainFrame);
        }

        return null;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        // Runs once per session, because each session gets its own state; the descriptor is filed
        // under the manipulation category before the default state is returned.
        session.getActionRegistry().registerDescriptor(rotateAction, ActionCategories.manipulation);
        return super.createFeatureSessionState(session);
    }
}
