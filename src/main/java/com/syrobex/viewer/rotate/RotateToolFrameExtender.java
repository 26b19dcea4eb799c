/*
 * Adds the rotate tool to one AbstractMainframe window. The constructor registers a
 * RotateToolMouseHandler under the tool id and builds a single Swing Action backed by a
 * CommandHandler for that id. The overrides hand that same Action to the manipulation and image
 * popup menus, the image-transform toolbar as a toggle button, and the mouse-mode action group.
 * Every widget shares the one Action, so enableComponents enables or disables them all together.
 */
package com.syrobex.viewer.rotate;

import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Handler.CommandHandler;
import Viewer.MouseHandler.MouseHandlerRegistry;

import javax.swing.Action;
import javax.swing.JToolBar;

public class RotateToolFrameExtender extends FrameExtender {

    private final CommandHandler rotateHandler;
    private final Action rotateAction;

    public RotateToolFrameExtender(AbstractMainframe jFrame) {
        super(jFrame.getSession());

        // The "STACK" and "PAN" strings and the standard exclusive flag are passed to the registry
        // as they are; the id ties this handler to the action created below.
        jFrame.addMouseHandler(RotateToolFeature.rotateToolId,
                                 new RotateToolMouseHandler(),
                                 "STACK", "PAN",
                                 MouseHandlerRegistry.STANDARD_EXCLUSIVE_ACTION);

        rotateHandler = new CommandHandler(jFrame, RotateToolFeature.rotateToolId);
        rotateAction = jFrame.createAction(RotateToolFeature.rotateToolId, rotateHandler);
    }

    @Override
    public boolean extendMenu(final MenuType type, final MinimalMenuInterface menu) {
        boolean extended = false;

        // Returns true only when an item was added, so the caller can tell which of the menus it
        // offered were extended.
        if ((type == FeatureMenuType.MANIPULATION_MENU ||
             type == FeatureMenuType.IMAGE_POPUP_MENU)) {

            menu.add(createMenuItem(rotateAction));
            extended = true;
        }

        return extended;
    }

    @Override
    public boolean extendToolBar(final ToolBarCategory category, final JToolBar toolBar) {
        boolean extended = false;

        if (category == ToolBarCategory.IMAGE_TRANSFORM) {
            toolBar.add(createToggleButton(rotateAction));
            extended = true;
        }

        return extended;
    }

    @Override
    public boolean addToActionGroup(final ActionGroupCategory actionGroupName, final ActionGroup actionGroup) {
        // Only the mouse-mode group receives the action; any other group category leaves the group
        // untouched and returns false.
        if (actionGroupName == ActionGroupCategory.MOUSE_MODE) {
            actionGroup.add(rotateAction);
            return true;
        }

        return false;
    }

    @Override
    public void enableComponents(final boolean isEnabled) {
        rotateAction.setEnabled(isEnabled);
    }
}
