/*
 * Plugs the synchronized tools into a viewing frame. It owns a multiple-selection manager and the
 * default tool source, and it forwards menu and tool-bar requests to the source's extenders in
 * list order. Other code reaches the selection manager and the tool source through the getters.
 */
package com.syrobex.viewer.synchronizedtool;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.MultipleSelectionManager;
import MelvaVo.MultipleSelectionHandler;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.JToolBar;

public class SynchronizedToolFrameExtender extends FrameExtender {
    private final SynchronizedToolSource synchronizedTools;
    private final MultipleSelectionHandler selectionManager;

    SynchronizedToolFrameExtender(ViewingFrame frame) {
        super(frame.getSession());

        // Each frame extender builds its own selection manager and tool source, so every frame
        // gets its own set of extenders.
        selectionManager = new MultipleSelectionManager(frame);
        synchronizedTools = new DefaultSynchronizedToolSource(frame);
    }

    // Stops asking further extenders once one has handled the menu.
    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface parent) {
        boolean result = false;
        for (SynchronizedToolExtender extender : synchronizedTools.getSynchronizedToolExtenders()) {
            // The loop still runs over every extender, but after one returns true the || skips the
            // call; if none handles the menu type the result stays false.
            result = result || extender.addMenuItems(menuType, parent);
        }
        return result;
    }

    // Stops asking further extenders once one has handled the tool bar.
    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        boolean result = false;
        for (SynchronizedToolExtender extender : synchronizedTools.getSynchronizedToolExtenders()) {
            // Same pattern as the menu case: false unless some extender adds items for this
            // category.
            result = result || extender.addToolBarItems(category, toolBar);
        }
        return result;
    }

    public MultipleSelectionHandler getSelectionManager() {
        return selectionManager;
    }

    public SynchronizedToolSource getSynchronizedToolSource() {
        return synchronizedTools;
    }
}
