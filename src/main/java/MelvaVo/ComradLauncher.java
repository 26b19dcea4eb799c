/*
 * Third-party launch feature named "Comrad" that is offered only to users holding the COMRAD
 * privilege. It gives each viewer session a ComradSessionState, which does the actual order
 * handling. The static name is shared with that session state for its log messages.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

public class ComradLauncher
extends LaunchFeature {
    static String featureName = "Comrad";

    public ComradLauncher() {
        super(featureName);
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState lss, ViewingFrame vf) {
        // Anonymous subclass with no overrides, so the frame gets only base FrameExtender
        // behaviour.
        return new FrameExtender(lss.getSession()){
        };
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession vs) throws FeatureException {
        return new ComradSessionState(vs);
    }

    @Override
    public boolean isAvailableFor(ViewerSession vs) {
        // Logs the privilege outcome on every call, whether or not access is granted.
        boolean hasPrivilege = vs.getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.COMRAD);
        String privilegeString = hasPrivilege ? "has" : "does not have";
        DebugUtilities.printTrace(featureName + ": User " + privilegeString + " privilege to use " + featureName + ".");
        return hasPrivilege;
    }

    @Override
    public String getName() {
        return featureName;
    }
}
