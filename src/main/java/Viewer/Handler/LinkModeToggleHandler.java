package Viewer.Handler;

import com.syrobex.viewer.dicomstorage.StackingDebugLog;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewLinkMode;
import Viewer.Session.ViewSessionBase;

public class LinkModeToggleHandler extends LinkModeHandler {
    public LinkModeToggleHandler(ViewingFrame mainframe) {
        super(mainframe);
    }

    @Override
    protected void applyLinkMode(ViewLinkMode linkMode) {
        // Logged before any change, so the selection is traced even if applying it fails.
        StackingDebugLog.trace(linkMode.getShortDescription() + " is selected from toolbar dropdown or Tools/Pie menu.");
        ViewSessionBase viewSession = viewingFrame.getViewerSession();
        // Modes are compared by action command, not identity. A null current mode always applies
        // the selection.
        ViewLinkMode currentMode = viewSession.getLinkMode();
        // If the user selects a link mode which is the same as the
        // current link mode, then toggle the linkedStacking mode.
        // If the user selects a different link mode, then apply
        // the selected link mode.
        if ((currentMode != null) && currentMode.getActionCommand().equals(linkMode.getActionCommand())) {
            viewSession.toggleLinkedStacking();
        } else {
            viewSession.applyLinkMode(linkMode, true);
        }
    }
}
