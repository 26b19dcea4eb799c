/*
 * Registers the Zebra launch feature. It builds a ZebraSessionState from the feature path, creates
 * a ZebraLaunchHandler for each frame, and ties availability to the ZEBRA privilege.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.ApplicationPathLaunchFeature;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;

public class ZebraLauncher extends ApplicationPathLaunchFeature {

    private static final String ZEBRA_SECTION = "Zebra";
    private static final String ZEBRA_DISPLAY = "Zebra";

    public ZebraLauncher() {
        super(ZEBRA_SECTION);
    }

    @Override
    public String getName() {
        return ZEBRA_DISPLAY;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        // The state is built here from getFeaturePath and the display name rather than taken from
        // the parent class.
        return new ZebraSessionState(getFeaturePath(), session, ZEBRA_DISPLAY);
    }

    @Override
    protected boolean isAvailableFor(ViewerSession session) {
        // Availability is decided by checkPrivilege, given the ZEBRA privilege and the display
        // name.
        return checkPrivilege(session, PrivilegeSet.ZEBRA, ZEBRA_DISPLAY);
    }

    @Override
    protected Launch3rdPartyHandler createHandler(ApplicationPathPreference preferenceProvider, ViewingFrame mainFrame) {
        return new ZebraLaunchHandler(mainFrame, preferenceProvider);
    }
}
