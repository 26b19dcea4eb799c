/*
 * Session state of a launch feature that can keep several LaunchVersion variants keyed by number.
 * Subclasses register their versions, then loadVersion reads the chosen number from preferences
 * and getCurrentVersion returns the variant registered under it.
 */
package Viewer.Launch3rdParty;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.Map;

public class LaunchSessionState extends FeatureSessionState {

    public static final String VERSION_KEY = "Version";

    /**
     * Defaults to 1 and stays 1 when no versions are registered.
     */
    private int version = 1;
    private final Map<Integer, LaunchVersion> versions = Maps.newHashMap();
    private final String name;

    /**
     * @param session App session
     * @param name formatted name string
     */
    public LaunchSessionState(ViewerSession session, String name) {
        super(session);
        this.name = name;
    }

    /**
     * Call after registering versions; a stored number that is not registered, e.g. 3 with only 1
     * and 2 present, falls back to 1 and prints an error.
     */
    protected void loadVersion(PreferenceNodeManager pnm) {
        if (versions.isEmpty()) {
            // Version is not managed for this Launch3rdParty, ignore the value.
            return;
        }

        version = pnm.getInt(VERSION_KEY, 1);
        if (!versions.containsKey(version)) {
            version = 1;
            DebugUtilities.printError("Configuration contains an invalid " + name + " version. Defaulting to Version 1.");
        }
    }

    public int getVersion() {
        return version;
    }

    protected void registerVersion(int version, LaunchVersion launchVersion) {
        versions.put(version, launchVersion);
    }

    /**
     * Null when version 1 was never registered, including when no versions exist at all.
     */
    public LaunchVersion getCurrentVersion() {
        return versions.get(version);
    }

    public String getFeatureName() {
        return name;
    }
}
