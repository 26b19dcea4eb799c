/*
 * Adds the CAD marks toggle to a viewing frame's overlay menus and overlay toolbar, and owns that
 * frame's controller. A single Action backs both the menu check box and the toolbar toggle button,
 * so they share selected and enabled state. Triggering the action asks the controller to redraw.
 */
package com.syrobex.viewer.mammocad;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JToolBar;

public class MammoCadFrameExtender extends FrameExtender {

    private final Action cadMarksAction;
    final MammoCadViewingFrameController controller;

    public MammoCadFrameExtender(ViewingFrame viewingFrame) {
        super(viewingFrame.getSession());
        // The handler reads controller only when the action fires, so the action can be created
        // before controller is assigned.
        cadMarksAction = viewingFrame.createAction(MammoCadFeature.CAD_MARKS_KEY, createActionHandler());
        // The controller gets the same action, so its renderers and reset logic work on the state
        // the menu and toolbar show.
        controller = new MammoCadViewingFrameController(viewingFrame, cadMarksAction);
    }

    private BaseActionHandler createActionHandler() {
        return new BaseActionHandler() {
            public void executeAction(ActionEvent e) {
                controller.refreshRendering();
            }
        };
    }

    MammoCadViewingFrameController getController() {
        return controller;
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface mmi) {
        // Returns false for any other menu so the caller knows nothing was added.
        if (menuType != FeatureMenuType.OVERLAY_MENU && menuType != FeatureMenuType.OVERLAY_CONTEXT_MENU) {
            return false;
        }
        mmi.add(createCheckBoxMenuItem(cadMarksAction));
        return true;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar bar) {
        if (category != ToolBarCategory.OVERLAY) {
            return false;
        }
        bar.add(createToggleButton(cadMarksAction));
        return true;
    }

    @Override
    public void enableComponents(boolean enabled) {
        // Enables or disables the menu item and the toggle together, since both use this action.
        cadMarksAction.setEnabled(enabled);
    }
}
