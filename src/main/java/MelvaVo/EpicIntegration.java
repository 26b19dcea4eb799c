/*
 * Registers the feature under its feature key with a separate display name, creates an
 * EpicSessionState for each viewer session, attaches an EpicFrameExtender to viewer frames only,
 * and adds the output path to the site preferences it imports.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import java.util.Map;

public class EpicIntegration extends LaunchFeature {

    public EpicIntegration() {
        super("ArsMetroEpic");
    }

    @Override
    public String getName() {
        return "Ars Metro Epic Integration";
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(final LaunchSessionState sessionState,
            final ViewingFrame frame) {
        if (frame.getFrameType() != FrameType.VIEWER) {
            return null;
        }
        // The cast holds for states made by createFeatureSessionState, which always builds an
        // EpicSessionState.
        return new EpicFrameExtender(frame.getSession(), (EpicSessionState) sessionState);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(final ViewerSession session) {
        return new EpicSessionState(session, this);
    }

    @Override
    public void updateSitePreferences(final PreferencesWrapper preferences, @SuppressWarnings("rawtypes") final Map map) {
        super.updateSitePreferences(preferences, map);

        // The output path comes from the map key made of feature name, dash and outputFilePath.
        putIfPresent(preferences.child(getFeaturePath()), EpicSessionState.OUTPUT_FILE_PATH_KEY,
                map.get(getFeatureName() + "-" + EpicSessionState.OUTPUT_FILE_PATH_KEY));
    }
}
