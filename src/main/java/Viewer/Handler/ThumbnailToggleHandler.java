/*
 * Toggles the visibility of the thumbnails in a ViewingFrame's main pane.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.event.ActionEvent;

/**
 * Shows or hides the thumbnails beside a viewing frame's images. Other frames have no thumbnails.
 */
public class ThumbnailToggleHandler extends BaseActionHandler {
    private AbstractMainframe mainframe;

    public ThumbnailToggleHandler(AbstractMainframe mainframe) {
        this.mainframe = mainframe;
    }

    @Override
    public void executeAction(ActionEvent e) {
        // Other frame types, and a frame whose main pane is absent, do nothing.
        if (mainframe instanceof ViewingFrame) {
            ((ViewingFrame) mainframe).getMainPane().ifPresent(pane -> pane.setThumbnailsVisible(!pane.isThumbnailsVisible()));
        }
    }
}
