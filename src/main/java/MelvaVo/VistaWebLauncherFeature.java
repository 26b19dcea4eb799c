/*
 * Registers the launch feature. It names the feature, creates a VistaWebSettings as the session
 * state of each viewer session, exposes that class's shared keys as its preference keys, and for
 * each viewing frame builds one launcher together with a frame extender that offers a preference
 * pane and switches the launch action on or off.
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

/**
 * The VistaWeb launch feature. Its session state is always a VistaWebSettings, and its preference
 * keys are that class's shared keys.
 */
public class VistaWebLauncherFeature extends LaunchFeature {
    private static final String SECTION_TITLE  = "VistaWeb";
    private static final String USER_NAME_LABEL = "User Name:";
    private static final String SITE_CODE_LABEL = "User Site Code:";
    private static final String SITE_CONFIG_LABEL = "Use site configuration";

    static final String SSN_LABEL = "User SSN:";
    static final String DUZ_LABEL = "User DUZ:";
    static final String SECTION_NAME = "VistaWeb";
    static final String DUZ_HINT = "Ask your IntelePACS Administrator for your DUZ";
    static final String ICON_FILE = "info-icon-grey-16x16.png";

    static final String SSN_NOTE =
            "<html>For security purposes, your SSN is never stored and you  <br> need to reenter it every time you restart MelvaVo</html>";

    public VistaWebLauncherFeature() {
        // Passes the same section name that getName returns, so the base class and the overrides
        // agree on the name.
        super(SECTION_NAME);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession s) {
        // Each session gets its own settings object, built from the feature path and name.
        return new VistaWebSettings(s, getFeaturePath(), getName());
    }

    @Override
    public String getName() {
        return SECTION_NAME;
    }

    @Override
    public String[] getPreferenceKeys() {
        // Returns the shared array itself, not a copy, so callers must not change it.
        return VistaWebSettings.SHARED_SETTING_KEYS;
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState state, ViewingFrame frame) {
        // This cast relies on createFeatureSessionState always building a VistaWebSettings.
        final VistaWebSettings sessionState = (VistaWebSettings) state;
        final VistaWebLauncher launcher = new VistaWebLauncher(sessionState, frame);
        // The same launcher instance goes to the frame extender and to the preference pane. Saving
        // in the pane therefore refreshes the launcher that is actually in use.
        return new LaunchFrameExtender(frame, launcher) {
            @Override
            public ImmutableList<PreferencePane> getPreferencePanes() {
                // A new preference pane is built on every call, each bound to the same session
                // state and launcher.
                return ImmutableList.of((PreferencePane)new VistaWebPreferencePane(state.getSession(), sessionState, launcher));
            }

            @Override
            public void enableComponents(boolean enable) {
                // Only the launch action is enabled or disabled.
                getLauncher().getAction().setEnabled(enable);
            }
        };
    }
}
