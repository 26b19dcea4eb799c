/*
 * Routes link-mode action events for one viewing frame: the cycle command goes to the session's
 * shortcut-key handling, and any other command is looked up as a ViewLinkMode and passed to the
 * subclass's applyLinkMode.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewLinkMode;

import java.awt.event.ActionEvent;

public abstract class LinkModeHandler extends BaseActionHandler {
    protected ViewingFrame viewingFrame;

    public LinkModeHandler(ViewingFrame viewingFrame) {
        this.viewingFrame = viewingFrame;
    }

    protected abstract void applyLinkMode(ViewLinkMode newMode);

    @Override
    public void executeAction(ActionEvent e) {
        if (e.getActionCommand().equals("CYCLE-LINK-MODE")) {
            viewingFrame.getViewerSession().handleShortcutKey();
        } else {
            String linkModeStr = e.getActionCommand();
            ViewLinkMode linkMode = ViewLinkMode.getInstance(linkModeStr);
            // Commands that name no link mode are dropped here, so applyLinkMode never receives
            // null.
            if (linkMode == null) {
                // No link mode found.
                return;
            }
            applyLinkMode(linkMode);
        }
    }
}
