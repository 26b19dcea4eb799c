/*
 * Registers Corridor 4DM as an application-path launch feature. It creates a
 * Corridor4DmFeatureState per session and a Corridor4DmLaunchTask per viewing frame. It requires
 * PACS and offers the feature only to users with the CORRIDOR4DM privilege. Its logger and launch
 * action are shared by the other Corridor 4DM classes.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.ApplicationPathLaunchFeature;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.PrefixLogger;

import java.util.Map;

/**
 * Feature class that provides build-specific information and methods for the Corridor4DM Module.
 */
public class Corridor4DmLauncher extends ApplicationPathLaunchFeature {

    /**
     * toolId goes to the base feature; displayName is what getName returns and the prefix of the
     * unsaved preference key.
     */
    static final String toolId = "Corridor4DM";
    static final String displayName = "Corridor 4DM";
    static final String launchAction = "LAUNCH-EXTERNAL-VIEWER-Corridor4DM";

    /**
     * Shared by the Corridor 4DM launch and export classes for trace and exception output.
     */
    static final PrefixLogger logger = PrefixLogger.createWithName("Corridor4DM");

    public Corridor4DmLauncher() {
        super(toolId);
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    public void updateSitePreferences(PreferencesWrapper sitePreferences, Map<String, String> unsavedValues) {
        // Site values go under a child named by the feature path. The unsaved value is looked up under
        // the display name followed by "-ApplicationPath".
        PreferencesWrapper _4dmTree = sitePreferences.child(getFeaturePath());
        // For example, the unsaved value under "Corridor 4DM-ApplicationPath" is stored as
        // ApplicationPath in the feature path child.
        putIfPresent(_4dmTree, "ApplicationPath",
            unsavedValues.get(getName() + "-" + "ApplicationPath"));
    }

    @Override
    public boolean requiresPacs() {
        return true;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new Corridor4DmFeatureState(getFeaturePath(), session, getName());
    }

    @Override
    protected Launch3rdPartyHandler createHandler(ApplicationPathPreference featureSession, ViewingFrame viewingFrame) {
        return new Corridor4DmLaunchTask((Corridor4DmFeatureState) featureSession, viewingFrame);
    }

    @Override
    protected boolean isAvailableFor(ViewerSession session) {
        // The privilege list decides availability; the outcome is logged before it is returned.
        boolean available = getPrivileges(session).contains(PrivilegeSet.CORRIDOR4DM);
        String action = available ? "has" : "does not have";
        logger.printTrace("User " + action + " privilege to use " + getName() + ".");
        return available;
    }
}
