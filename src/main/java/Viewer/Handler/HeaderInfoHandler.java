/*
 * Opens a HeaderInfoDialog for the frame when the frame has a current image view.
 */
package Viewer.Handler;

import MelvaVo.HeaderInfoDialog;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.awt.event.ActionEvent;

/**
 * Opens the DICOM header of the current image. The dialog needs a current image view.
 */
public class HeaderInfoHandler extends BaseActionHandler {
    private AbstractMainframe mainframe;

    public HeaderInfoHandler(AbstractMainframe mainframe) {
        this.mainframe = mainframe;
    }

    @Override
    public void executeAction(ActionEvent e) {
        // Without a current view the action does nothing.
        if (mainframe.getCurrentImageView() == null) {
            return;
        }
        // The dialog is modal, so this blocks until it is closed.
        new HeaderInfoDialog(mainframe).setVisible(true);
    }
}
