/*
 * Registers the CCMC Document Viewer feature. It creates CcmcDocViewerSettings as the per-session
 * state, builds a CcmcDocViewerFeature plus a CcmcDocViewerFrameExtender for each frame, and
 * reports the settings' preference keys.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

public class CcmcDocViewerLauncher extends LaunchFeature {

    private static final String CCMC_ID = "CcmcDocViewer";
    /**
     * Same string as CCMC_ID, so getName and the id given to the base constructor match.
     */
    private static final String CCMC_NAME = "CcmcDocViewer";

    public CcmcDocViewerLauncher() {
        super(CCMC_ID);
    }

    @Override
    public String getName() {
        return CCMC_NAME;
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState state,
        ViewingFrame frame) {

        // The cast expects the state made by createFeatureSessionState below.
        CcmcDocViewerSettings launchPreferences = (CcmcDocViewerSettings)state;
        CcmcDocViewerFeature feature = new CcmcDocViewerFeature(launchPreferences, frame);
        return new CcmcDocViewerFrameExtender(frame, feature);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new CcmcDocViewerSettings(session, getFeaturePath(), getName());
    }

    @Override
    public String[] getPreferenceKeys() {
        return CcmcDocViewerSettings.PREFERENCE_KEYS;
    }

}
