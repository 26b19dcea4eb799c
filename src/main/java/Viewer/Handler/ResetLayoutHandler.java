package Viewer.Handler;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.awt.event.ActionEvent;

public class ResetLayoutHandler extends BaseActionHandler {
    private AbstractMainframe mainframe;

    public ResetLayoutHandler(AbstractMainframe _mainframe) {
        mainframe = _mainframe;
    }

    @Override
    public void executeAction(ActionEvent e) {
        // Every command resets, whatever its name.
        reset();
    }

    private void reset() {
        // The text overlay action: shows or hides the viewing area's text overlay.
        mainframe.getViewingArea().toggleOverlay();
    }
}
