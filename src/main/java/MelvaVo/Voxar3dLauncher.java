/*
 * Registers the Voxar 3D launch feature. It is configured by an application path under the
 * Voxar3dCommandLine section, is available only to users with the VOXAR3D privilege, and is
 * handled in each frame by a Voxar3dFeature.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.ApplicationPathLaunchFeature;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

import java.text.MessageFormat;
import java.util.Map;

public class Voxar3dLauncher extends ApplicationPathLaunchFeature {
    static final String SECTION = "Voxar3dCommandLine";
    static final String DISPLAY_NAME = "Voxar 3D";

    public Voxar3dLauncher() {
        super(SECTION);
    }

    @Override
    public String getName() {
        return DISPLAY_NAME;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        // The cast requires the inherited state to be an ApplicationPathPreference; any other type
        // fails here with ClassCastException.
        return (ApplicationPathPreference) super.createFeatureSessionState(session);
    }

    @Override
    protected Launch3rdPartyHandler createHandler(ApplicationPathPreference preferenceProvider, ViewingFrame mainFrame) {
        // Each frame gets a new Voxar3dFeature bound to the given preferences and frame.
        return new Voxar3dFeature(preferenceProvider, mainFrame);
    }

    /**
     * Only the application path is taken from the site values. Its key is the feature name
     * followed by "-ApplicationPath". A missing key passes null, which is not written.
     */
    @Override
    public void updateSitePreferences(PreferencesWrapper preferences, Map<String, String> siteValues) {
        // Site values are written under this feature's own child node.
        PreferencesWrapper featurePreferences = preferences.child(getFeaturePath());
        putIfPresent(featurePreferences, "ApplicationPath",
                siteValues.get(getFeatureName() + "-" + "ApplicationPath"));
    }

    @Override
    public boolean isAvailableFor(ViewerSession session) {
        boolean hasPrivilege = getPrivileges(session).contains(PrivilegeSet.VOXAR3D);
        // Traced on every availability check, for example "Voxar 3D: User has privilege to use
        // Voxar 3D."
        DebugUtilities.printTrace(
                MessageFormat.format("{0}: User {1} privilege to use {2}.", this.getName(),
                        (hasPrivilege ? "has" : "does not have"), this.getName()));
        return hasPrivilege;
    }
}
