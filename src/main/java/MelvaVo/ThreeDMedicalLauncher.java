/*
 * Registers the 3D Medical launch feature. It names its preference section, creates a
 * ThreeDMedicalSessionState for each viewer session, and for each frame builds a
 * ThreeDMedicalFeature inside a LaunchFrameExtender whose preference pane edits that same state.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Launch3rdParty.ServerUrlPreferencePane;
import Viewer.Session.ViewerSession;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

public class ThreeDMedicalLauncher extends LaunchFeature {
    static final String SECTION_KEY = "ThreeDMedical";
    static final String DISPLAY_NAME = "3D Medical";
    static final String PREFERENCE_PATH = "/Launch3rdParty/ThreeDMedical";

    public ThreeDMedicalLauncher() {
        super(SECTION_KEY);
    }

    @Override
    public String getName() {
        return DISPLAY_NAME;
    }

    @Override
    public String getSectionName() {
        return SECTION_KEY;
    }

    @Override
    public String[] getPreferenceKeys() {
        // The keys include RestrictedUser alongside the server URL and version keys.
        return ThreeDMedicalSessionState.KEYS;
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState state, ViewingFrame frame) {
        // The cast holds because createFeatureSessionState below returns this type for this
        // feature.
        final ThreeDMedicalSessionState sessionState = (ThreeDMedicalSessionState)state;
        final ThreeDMedicalFeature feature = new ThreeDMedicalFeature(sessionState, frame);
        return new LaunchFrameExtender(frame, feature) {
            @Override
            public ImmutableList<PreferencePane> getPreferencePanes() {
                // The pane receives the same session state and feature instance that launches use.
                return ImmutableList.of((PreferencePane) new ServerUrlPreferencePane(state.getSession(), sessionState, feature));
            }
        };
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new ThreeDMedicalSessionState(session, getName());
    }
}
