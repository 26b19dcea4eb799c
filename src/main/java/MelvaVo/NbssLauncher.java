/*
 * Registers NBSS as a launch feature of the viewer. Each session gets an NbssSessionState built
 * from this feature's preference path, and the only preference key exposed is the day limit that
 * the state reads. findSessionToReuse scans the open sessions so that a new NBSS request can go to
 * one that already has the feature rather than open another.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;

/**
 * NBSS (breast screening) integration: the screening system starts the viewer with -nbss and the
 * patient, and the patient's recent studies are loaded into a session that has this feature.
 * Nothing is added to the frames.
 */
public class NbssLauncher extends LaunchFeature {
    static final String FEATURE_NAME = "Nbss";
    static final String DISPLAY_NAME = "NBSS";

    public NbssLauncher() {
        // The feature is registered under FEATURE_NAME, while getName returns DISPLAY_NAME, which
        // the session state below also takes as its name.
        super(FEATURE_NAME);
    }

    @Override
    public String getName() {
        return DISPLAY_NAME;
    }

    @Override
    public String[] getPreferenceKeys() {
        // Only the day limit read by NbssSessionState is a preference of this feature.
        return new String[] {NbssSessionState.MAX_DAYS_KEY};
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new NbssSessionState(session, getFeaturePath(), getName());
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState sessionState, ViewingFrame mainFrame) {
        return new FrameExtender(mainFrame.getSession()) {
        };
    }

    /**
     * The NBSS state of the first open session that has the feature, if any.
     */
    public static Optional<NbssSessionState> findSessionToReuse() {
        // Sessions are checked in the order SessionManager returns them, so with two NBSS sessions
        // open the earlier one is always chosen.
        for (ViewerSession session : SessionManager.getInstance().getSessions()) {
            NbssSessionState state = session.findFeatureSession(NbssSessionState.class);
            if (state != null) {
                return Optional.of(state);
            }
        }
        return Optional.absent();
    }
}
