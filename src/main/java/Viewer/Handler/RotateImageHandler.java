/*
 * Rotates the current view's slice a quarter turn for the commands "ROTATE-LEFT-90" and
 * "ROTATE-RIGHT-90", ignoring any other command. Each turn goes through rotateSlice, then
 * refreshView reinitializes the view's features and reloads its viewing area so the rotated slice
 * is redrawn.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Imaging.SliceDisplay.SliceRenderer;

import java.awt.event.ActionEvent;

/**
 * This class is responsible for handling actions to rotate images left and right.
 */
public class RotateImageHandler extends BaseActionHandler{
    private AbstractMainframe mainframe;

    /**
     * Constructor
     *
     * @param mainframe to be used
     */
    public RotateImageHandler(AbstractMainframe mainframe) {
        this.mainframe = mainframe;
    }

    @Override
    public void executeAction(ActionEvent e) {
        if (e.getActionCommand().equals("ROTATE-LEFT-90")) {
            rotateLeft();
        } else if (e.getActionCommand().equals("ROTATE-RIGHT-90")) {
            rotateRight();
        }
    }

    private void rotateLeft() {
        // A left turn is -π/2; a right turn is +π/2.
        rotateSlice(getCurrentSlice(), (-Math.PI / 2));
        refreshView();
    }

    private void rotateRight() {
        rotateSlice(getCurrentSlice(), (Math.PI / 2));
        refreshView();
    }

    private void refreshView() {
        mainframe.getCurrentImageView().initializeFeatures();
        mainframe.getCurrentImageView().getViewingArea().reloadAll();
    }

    private SliceRenderer getCurrentSlice() {
        return mainframe.getCurrentImageView().getSliceDisplay();
    }

    /**
     * Each flipped axis mirrors the image and reverses the on-screen sense of rotation, while two
     * flips cancel out. For example, with only flipX set, a right turn applies -π/2, so the user
     * still sees a right turn.
     */
    static void rotateSlice(SliceRenderer sliceDisplay, double radians) {
        double multiplier = 1.0;
        if (sliceDisplay.isFlipX()) {
            multiplier *= -1.0;
        }
        if (sliceDisplay.isFlipY()) {
            multiplier *= -1.0;
        }
        sliceDisplay.rotateBy(multiplier * radians);
    }
}
