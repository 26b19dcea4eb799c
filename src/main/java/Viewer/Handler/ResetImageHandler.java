package Viewer.Handler;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.awt.event.ActionEvent;

public class ResetImageHandler extends BaseActionHandler {
    private AbstractMainframe mainframe;

    /**
     * Constructor
     *
     * @param mainframe to be used
     */
    public ResetImageHandler(AbstractMainframe mainframe) {
        this.mainframe = mainframe;
    }

    @Override
    public void executeAction(ActionEvent actionEvent) {
        // Only "RESET-IMAGE" is acted on; any other command is ignored.
        if (actionEvent.getActionCommand().equals("RESET-IMAGE")) {
            resetImage();
        }
    }

    /**
     * Called to reset the current image on the mainframe.
     */
    public void resetImage() {
        // The series of the current view goes back to its committed display settings.
        mainframe.getCurrentImageView().getViewingArea().revertImageSettings();
    }
}
