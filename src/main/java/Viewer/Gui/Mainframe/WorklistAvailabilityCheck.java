/*
 * Checks whether the most recent viewer session sees more than one worklist instance and, if so,
 * flags a message through ErrorReporter; with no session it does nothing.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.ErrorReporter;
import MelvaVo.Messages;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

class WorklistAvailabilityCheck extends AbstractCommand {

    @Override
    public boolean isFilterable() {
        // Not filterable, unlike the frame-closing commands, which return true.
        return false;
    }

    @Override
    public String describe() {
        return "Checking if worklist is available.";
    }

    @Override
    public void execute() {
        super.execute();
        ViewerSession s = SessionManager.getInstance().getMostRecentSession();
        if (s == null) {
            return;
        }
        if (s.hasMultipleWorklistInstances()) {
            ErrorReporter.getInstance().reportMessageFlagged(s, Messages.getString(
                    "MultipleInvocationsServer.MultipleWorklistInstances.Error.Message"));
        }
    }
}
