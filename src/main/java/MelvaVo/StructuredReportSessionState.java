/*
 * Session state that saves and restores the SR viewer window's bounds under the structured reports
 * viewer node of the session preferences.
 */
package MelvaVo;

import Viewer.Feature.WindowBoundsPreferences;
import Viewer.Session.ViewerSession;

public class StructuredReportSessionState extends WindowBoundsPreferences {

    public StructuredReportSessionState(ViewerSession session) {
        super(session, session.getPreferences().getNode("/StructuredReports/Viewer"));
    }
}
