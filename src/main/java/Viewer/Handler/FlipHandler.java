/*
 * Toggles the horizontal or vertical flip of the current image's slice renderer by action command,
 * then reinitializes the view's features and reloads the whole viewing area so the change is
 * drawn; other commands do nothing.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Imaging.SliceDisplay.SliceRenderer;

import java.awt.event.ActionEvent;

/**
 * This class is responsible for handling actions to flip images horizontally and vertically.
 */
public class FlipHandler extends BaseActionHandler {
    private AbstractMainframe mainframe;

    public FlipHandler(AbstractMainframe mainframe) {
        this.mainframe = mainframe;
    }

    @Override
    public void executeAction(ActionEvent e) {
        if (e.getActionCommand().equals("FLIP-HORIZONTAL")) {
            getCurrentSlice().toggleFlipX();
            refreshView();
        } else if (e.getActionCommand().equals("FLIP-VERTICAL")) {
            getCurrentSlice().toggleFlipY();
            refreshView();
        }
    }

    private void refreshView() {
        // Features are reinitialized before the reload so that the reload sees the flipped state.
        mainframe.getCurrentImageView().initializeFeatures();
        mainframe.getCurrentImageView().getViewingArea().reloadAll();
    }

    private SliceRenderer getCurrentSlice() {
        return mainframe.getCurrentImageView().getSliceDisplay();
    }
}
