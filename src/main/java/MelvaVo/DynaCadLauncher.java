/*
 * Registers DynaCAD as an application-path launch feature. Each session gets DynaCadSettings, and
 * each viewing frame a DynaCadSessionLauncher over that session's state. The feature is offered
 * only to users with the DYNACAD privilege, and the check logs its outcome with the display name.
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

/*
 * Launch feature for the DynaCAD application.
 */
public class DynaCadLauncher extends ApplicationPathLaunchFeature {

    /**
     * toolId goes to the base feature; displayName is returned by getName and used in log
     * messages.
     */
    static final String toolId = "DynaCad";
    static final String displayName = "DynaCAD";

    public DynaCadLauncher() {
        super(toolId);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new DynaCadSettings(getFeaturePath(), session, getName());
    }

    @Override
    protected Launch3rdPartyHandler createHandler(ApplicationPathPreference featureSession, ViewingFrame viewingFrame) {
        return new DynaCadSessionLauncher(viewingFrame, featureSession);
    }

    @Override
    public boolean isAvailableFor(ViewerSession session) {
        boolean hasPrivileges = getPrivileges(session).contains(PrivilegeSet.DYNACAD);
        String action = hasPrivileges ? "has" : "does not have";
        DebugUtilities.printTrace(getName() + ": User " + action + " privilege to use " + getName() + ".");

        return hasPrivileges;
    }

    @Override
    public String getName() {
        return DynaCadLauncher.displayName;
    }
}
