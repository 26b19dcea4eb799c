/*
 * Base for launch features whose per-session state is an ApplicationPathPreference.
 * createFeatureSessionState makes that preference. createDefaultFrameExtender casts the state
 * back, asks the subclass for a handler through createHandler, and builds a frame extender whose
 * preference pane edits the launch command.
 */
package Viewer.Launch3rdParty;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

/**
 * Launch feature whose session state is an ApplicationPathPreference holding the command to run.
 */
public abstract class ApplicationPathLaunchFeature extends LaunchFeature {

    protected ApplicationPathLaunchFeature(String name) {
        super(name);
    }

    /**
     * Called once for each createDefaultFrameExtender call.
     */
    protected abstract Launch3rdPartyHandler createHandler(ApplicationPathPreference pref, ViewingFrame frame);

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new ApplicationPathPreference(getFeaturePath(), session, getName());
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState feature, ViewingFrame mainFrame) {
        // The cast holds for states made by createFeatureSessionState above.
        ApplicationPathPreference pref = (ApplicationPathPreference) feature;
        // The extender and its preference pane share this one handler, so saving the pane
        // refreshes the same action shown in the frame.
        Launch3rdPartyHandler handler = createHandler(pref, mainFrame);
        return new LaunchFrameExtender(mainFrame, handler) {
            @Override
            public ImmutableList<PreferencePane> getPreferencePanes() {
                // A new pane is built on every call, and each one is wired to the same pref and
                // handler.
                return ImmutableList.of(new LaunchCommandPane(ApplicationPathLaunchFeature.this.getName(), pref.getSession(), pref, handler));
            }
        };
    }
}
