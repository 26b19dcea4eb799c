/*
 * Makes the Segami Oasis launch feature available only to users whose privileges include SEGAMI,
 * logging the outcome each time availability is checked. Each session gets SegamiSettings built
 * from the feature path. Each frame gets a LaunchFrameExtender wrapping a SegamiExportLauncher for
 * that frame and those settings.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

public class SegamiLauncher extends LaunchFeature {
    /**
     * Static and non-final; featureName is read on each construction and passed to super.
     */
    static String featureName = "Segami";
    static String displayName = "Segami Oasis";

    public SegamiLauncher() {
        super(featureName);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        return new SegamiSettings(session, getFeaturePath());
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState sessionState, ViewingFrame frame) {
        SegamiSettings settings = (SegamiSettings) sessionState;
        SegamiExportLauncher launcher = new SegamiExportLauncher(frame, settings);
        return new LaunchFrameExtender(frame, launcher);
    }

    @Override
    public boolean isAvailableFor(ViewerSession session) {
        boolean canUseSegami2 = getPrivileges(session).contains(PrivilegeSet.SEGAMI);
        // The trace reads, for example, "Segami Oasis: User does not have privilege to use Segami
        // Oasis."
        String verb = canUseSegami2 ? "has" : "does not have";
        DebugUtilities.printTrace(getName() + ": User " + verb + " privilege to use " + getName() + ".");
        return canUseSegami2;
    }

    @Override
    public String getName() {
        return displayName;
    }
}
