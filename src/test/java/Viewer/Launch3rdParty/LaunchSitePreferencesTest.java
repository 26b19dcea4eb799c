/*
 * Checks that a site value passed to the launcher's updateSitePreferences is read through the
 * user's preference node until the user puts a value of their own under the same key.
 */
package Viewer.Launch3rdParty;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.ResolutionMDLauncher;

import Viewer.Preferences.UserPreferences;
import Viewer.Preferences.SessionPreferences;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.Collections;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A launch reads the server URL, program path or port that the site's control file gives
 * ({@code <feature>-<key>} in its third-party section) until the user sets their own.
 */
class LaunchSitePreferencesTest
{
    private static final String NODE = "/Launch3rdParty/ResolutionMDThinClient";

    private final SessionPreferences preferences = SessionPreferences.forUser("launch-site-test");

    /**
     * User preferences persist between JVM runs. The key is therefore removed both from this
     * user's node and from the default user's node under the users root, so no value carries into
     * a later run.
     */
    @AfterEach
    void forget()
    {
        preferences.getPreferenceNode(NODE).remove(ServerUrlPreference.SERVER_BASE_URL_KEY);
        Preferences.userRoot().node(UserPreferences.USERS_ROOT_PATH + UserPreferences.DEFAULT_USER_PATH + NODE)
                .remove(ServerUrlPreference.SERVER_BASE_URL_KEY);
    }

    @Test
    void theSiteUrlHoldsUntilTheUserSetsTheirOwn()
    {
        // The map key joins the feature name and the preference key with a hyphen. The launcher
        // receives the site node to write that value into.
        new ResolutionMDLauncher().updateSitePreferences(preferences.getSitePreferenceNode(),
                Collections.singletonMap("ResolutionMDThinClient-ServerBaseURL", "http://rmd.example.org/"));
        PreferenceNodeManager node = preferences.getPreferenceNode(NODE);

        assertEquals("http://rmd.example.org/", node.get(ServerUrlPreference.SERVER_BASE_URL_KEY, null));

        node.put(ServerUrlPreference.SERVER_BASE_URL_KEY, "http://mine.example.org/", null);
        assertEquals("http://mine.example.org/", node.get(ServerUrlPreference.SERVER_BASE_URL_KEY, null));
    }
}
