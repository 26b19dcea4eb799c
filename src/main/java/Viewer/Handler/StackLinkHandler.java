/*
 * Toggles linked stacking on the frame's session whenever a known link-mode command arrives.
 */
package Viewer.Handler;

import com.syrobex.viewer.dicomstorage.StackingDebugLog;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewLinkMode;

public class StackLinkHandler extends LinkModeHandler {
    public StackLinkHandler(ViewingFrame mainframe) {
        super(mainframe);
    }

    @Override
    protected void applyLinkMode(ViewLinkMode newMode) {
        StackingDebugLog.trace("Linked stacking toolbar button is pressed.");
        // The mode passed in is not used; only the toggle happens.
        viewingFrame.getViewerSession().toggleLinkedStacking();
    }
}
