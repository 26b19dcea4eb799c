/*
 * Extends the viewing frame with two launch handlers. The superclass manages the first as its
 * launcher, and this class adds the second handler's action beside it. Both actions are enabled
 * together, and the second is added to menus and toolbars only after the superclass has added its
 * own.
 */
package com.syrobex.viewer.integration.vitrea3d;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFrameExtender;

import javax.swing.JToolBar;

public class Vitrea3DFrameExtender extends LaunchFrameExtender {

    private Vitrea3DThinClientHandler thinClientHandler;

    public Vitrea3DFrameExtender(
        ViewingFrame frame,
        Vitrea3DThinClientHandler launcherHandler,
        Vitrea3DThinClientHandler thinClientHandler) {
        super(frame, launcherHandler);
        this.thinClientHandler = thinClientHandler;
    }

    @Override
    public void enableComponents(boolean en) {
        getLauncher().getAction().setEnabled(en);
        thinClientHandler.getAction().setEnabled(en);
    }

    @Override
    public boolean extendMenu(MenuType position, MinimalMenuInterface menu) {
        // When the superclass declines this menu position, the second handler is not added either.
        if (!super.extendMenu(position, menu)) {
            return false;
        }
        return thinClientHandler.addToMenu(menu);
    }

    @Override
    public boolean extendToolBar(ToolBarCategory position, JToolBar toolBar) {
        if (!super.extendToolBar(position, toolBar)) {
            return false;
        }
        // The result of addToToolBar is not consulted; true follows whenever the superclass
        // succeeded.
        thinClientHandler.addToToolBar(toolBar);
        return true;
    }
}
