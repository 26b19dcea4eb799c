/*
 * Holds the preferences of one session's NBSS feature, taken from the window manager's node at the
 * feature path, and answers the day limit from them.
 */
package MelvaVo;

import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

/**
 * NBSS settings of a session: how many days back the studies of a screened patient are loaded.
 */
public class NbssSessionState extends LaunchSessionState {
    static final String MAX_DAYS_KEY = "MaxDays";
    static final int DEFAULT_MAX_DAYS = 365;

    private final PreferenceNodeManager preferences;

    public NbssSessionState(ViewerSession session, String featurePath, String name) {
        super(session, name);
        preferences = session.getWindowManager().getPreferenceNodeManager(featurePath);
    }

    public int getMaxDays() {
        // A missing MaxDays value gives 365, so by default a year of studies is loaded.
        return preferences.getInt(MAX_DAYS_KEY, DEFAULT_MAX_DAYS);
    }
}
