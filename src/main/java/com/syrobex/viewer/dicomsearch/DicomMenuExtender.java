/*
 * Adds the DICOM import entry to a viewing frame's menus. The constructor builds a Swing Action
 * from the registered id and a handler that opens the import launcher for the frame's session.
 * extendMenu adds that one action only for the matching menu type.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ScalableMenuItem;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.BaseActionHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class DicomMenuExtender extends FrameExtender {
    final ViewingFrame mainFrame;
    private final Action dicomImportAction;

    public DicomMenuExtender(final ViewingFrame frame) {
        super(frame.getSession());
        this.mainFrame = frame;
        // The Action is created once here, so every menu item this extender adds shares the same
        // instance.
        this.dicomImportAction = this.mainFrame.createAction(DicomFeature.ACTION_ID, this.createActionHandler());
    }

    private ActionHandler createActionHandler() {
        return new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent event) {
                // The session is read from the frame each time the action fires, not when the
                // action is built.
                DicomImportLauncher.launch(mainFrame.getSession(), mainFrame);
            }
        };
    }

    @Override
    public boolean extendMenu(MenuType mt, MinimalMenuInterface menu) {
        boolean flag;

        if (mt == FeatureMenuType.MENU_TYPE_32) {
            menu.add(new ScalableMenuItem(this.dicomImportAction));
            flag = true;
        }
        else {
            flag = false;
        }
        // True only when an item was added; any other menu type leaves the menu unchanged.
        return flag;
    }
}
