/*
 * Base for handlers that create and close viewing-frame windows. The constructor builds a
 * NEW-WINDOW menu item routed back to this handler; each event resolves its workspace frame and
 * then either creates a window in that frame's session or closes the frame. Subclasses decide how
 * windows are created, shown and limited, and a flag can suppress closing.
 */
package Viewer.Handler;

import MelvaVo.EventSourceFrames;
import MelvaVo.ScalableMenuItem;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.ActionEvent;

public abstract class WindowHandler extends BaseActionHandler {
    private ScalableMenuItem newWindowAction;
    private boolean closingEnabled = true;

    protected WindowHandler(ViewingFrame viewingFrame) {
        createNewWindowAction(viewingFrame);
    }

    private void createNewWindowAction(ViewingFrame viewingFrame) {
        newWindowAction = new ScalableMenuItem(viewingFrame.createAction("NEW-WINDOW", this));
    }

    public ScalableMenuItem getNewWindowAction() {
        return newWindowAction;
    }

    @Override
    public void executeAction(ActionEvent actionEvent) {
        // When no ViewingFrame can be obtained from the event, an IllegalStateException is thrown
        // instead of the command being ignored.
        ViewingFrame frame = EventSourceFrames.getWorkspaceFrame(actionEvent);
        if (frame == null) {
            throw new IllegalStateException("Failed to obtain a ViewingFrame from event " + actionEvent);
        }

        if (actionEvent.getActionCommand().equals("NEW-WINDOW")) {
            createWindow(frame.getSession());
        } else if (actionEvent.getActionCommand().equals("CLOSE-WINDOW")) {
            closeWindow(frame);
        }
    }

    public void closeWindow(ViewingFrame frame) {
        if (!closingEnabled) {
            DebugUtilities.printTrace("Window closing is disabled, ignoring the click.");
            return;
        }
        // showWindow is called only when confirmClose returns true; a false answer leaves the
        // frame as it is.
        if (frame.confirmClose()) {
            showWindow(frame);
        }
    }

    public abstract ViewingFrame createWindow(ViewerSession session);

    protected abstract void showWindow(ViewingFrame frame);

    public abstract int getWindowLimit();

    public void setClosingEnabled(boolean closingEnabled) {
        this.closingEnabled = closingEnabled;
    }
}
