/*
 * Registers the Merge Cardio launch feature. It is available only to users with the MERGE_CARDIO
 * privilege, creates a MergeCardioSessionState per session, and gives each frame a launch extender
 * whose action opens the patient in a web browser.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

/**
 * Launch feature for the Merge Cardio external viewer.
 */
public class MergeCardioFeature extends LaunchFeature {

    static String KEY = "MergeCardio";
    static String DISPLAY_NAME = "Merge Cardio";

    public MergeCardioFeature() {
        super(KEY);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        return new MergeCardioSessionState(session, getFeaturePath());
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(final LaunchSessionState feature, final ViewingFrame frame) {
        // The cast holds because createFeatureSessionState produces a MergeCardioSessionState,
        // which extends ServerUrlPreference.
        MergeCardioLaunchAction launchAction = new MergeCardioLaunchAction(frame, (ServerUrlPreference) feature);
        return new LaunchFrameExtender(frame, launchAction);
    }

    @Override
    public boolean isAvailableFor(ViewerSession currentSession) {
        // The privilege check is traced on each call, as in the CADstream feature.
        boolean hasPrivilege = getPrivileges(currentSession).contains(PrivilegeSet.MERGE_CARDIO);
        String canOrIs = hasPrivilege ? "has" : "does not have";
        DebugUtilities.printTrace(getName() + ": User " + canOrIs + " privilege to use " + getName() + ".");
        return hasPrivilege;
    }

    @Override
    public String getName() {
        return DISPLAY_NAME;
    }
}
