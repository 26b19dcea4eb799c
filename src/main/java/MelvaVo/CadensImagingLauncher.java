/*
 * Registers the Cadens Colon launch feature. It creates a CadensSessionState for each viewer
 * session and, for each viewing frame, a CadensColonLauncherFeature wrapped in a frame extender.
 * The extender supplies a CadensPreferencePane bound to the same state and feature, and forwards
 * enable requests to the feature. updateSitePreferences copies the heavy client path and user name
 * from flat GUI preferences into the feature's child preference node.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.util.Map;

public class CadensImagingLauncher extends LaunchFeature {

    static final String NAME = "Cadens Colon";

    private static final String FEATURE_ID = "CadensImaging";
    public static final String FEATURE_PATH = "/Launch3rdParty/" + FEATURE_ID;

    public CadensImagingLauncher() {
        super(FEATURE_ID);
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState state, ViewingFrame frame) {
        // The cast expects the state made by createFeatureSessionState below.
        final CadensSessionState sessionState = (CadensSessionState)state;
        final CadensColonLauncherFeature colonFeature = new CadensColonLauncherFeature(
            sessionState, frame);

        // The pane and the launcher share one state object, so the values saved in the pane are
        // the ones the launcher reads when it builds a launch task.
        return new LaunchFrameExtender(frame, colonFeature) {

            @Override
            public ImmutableList<PreferencePane> getPreferencePanes() {
                return ImmutableList.of((PreferencePane)new CadensPreferencePane(
                    sessionState.getSession(), sessionState, colonFeature,
                    CadensImagingLauncher.this.getName()));
            }

            @Override
            public void enableComponents(boolean enabled) {
                colonFeature.setActionEnabled(enabled);
            }
        };

    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new CadensSessionState(getFeaturePath(), session, getName());
    }

    /**
     * Returns the name of the feature.
     */
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void updateSitePreferences(PreferencesWrapper basePrefs, Map<String, String> guiPrefs) {
        super.updateSitePreferences(basePrefs, guiPrefs);
        PreferencesWrapper childPrefs = basePrefs.child(getFeaturePath());
        // GUI keys are the feature name, a hyphen and the stored key, for example <feature
        // name>-Username. putIfPresent receives the map's value, which is null for a missing key.
        putIfPresent(childPrefs, CadensSessionState.HEAVY_CLIENT_PATH_KEY,
            guiPrefs.get(getFeatureName() + "-" + CadensSessionState.HEAVY_CLIENT_PATH_KEY));
        putIfPresent(childPrefs, CadensSessionState.USERNAME_KEY,
            guiPrefs.get(getFeatureName() + "-" + CadensSessionState.USERNAME_KEY));
    }
}
