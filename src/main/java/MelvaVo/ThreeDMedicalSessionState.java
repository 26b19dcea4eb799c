/*
 * Server-URL preferences for the 3D Medical feature, plus the RestrictedUser value read from the
 * same preference path.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

public class ThreeDMedicalSessionState extends ServerUrlPreference {
    static final String RESTRICTED_USER_KEY = "RestrictedUser";
    static final String[] KEYS = new String[] {"ServerBaseURL", "Version", RESTRICTED_USER_KEY};

    private final PreferenceNodeManager preferences;

    public ThreeDMedicalSessionState(ViewerSession session, String featureName) {
        super(session, ThreeDMedicalLauncher.PREFERENCE_PATH, featureName);
        preferences = session.getWindowManager().getPreferenceNodeManager(ThreeDMedicalLauncher.PREFERENCE_PATH);
    }

    public String getRestrictedUser() {
        // Returns an empty string when unset, which ThreeDMedicalFeature treats as blank and then
        // hides the feature.
        return preferences.get(RESTRICTED_USER_KEY, "");
    }
}
