/*
 * Opens the search tool by activating the session's search frame and selecting its tab named
 * "PatientSearch". activate does nothing while that frame has no tabs.
 */
package Viewer.Gui.Mainframe;

import Viewer.Handler.BaseActionHandler;
import Viewer.Session.ViewerSession;

import java.awt.event.ActionEvent;

class SearchAction extends BaseActionHandler {
    private final ViewerSession session;

    public SearchAction(ViewerSession session) {
        this.session = session;
    }

    @Override
    public void executeAction(ActionEvent evnt) {

        session.getSearchFrame().activate();
        session.getSearchFrame().selectTab("PatientSearch");
    }

}
