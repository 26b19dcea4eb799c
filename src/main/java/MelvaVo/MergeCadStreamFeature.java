/*
 * Registers the Merge CADstream launch feature. It declares the three preference keys, gates
 * availability on the MERGE_CAD_STREAM privilege, and creates one MergeCadStreamSessionState per
 * viewer session. For each frame it builds a launch extender whose action opens the current study
 * in that application, and it attaches a preference pane that edits the same session state.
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
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.gui.PreferencePane;

public class MergeCadStreamFeature extends LaunchFeature {

    /**
     * Also used as the command path of launched processes and as the preference pane and session
     * state titles.
     */
    static final String DISPLAY_NAME = "Merge CADstream";
    static final String KEY = "MergeCadStream";

    static final String JRE_PATH_KEY = "ApplicationJrePath";
    static final String USER_NAME_KEY = "SharedUserName";

    public MergeCadStreamFeature() {
        super(KEY);
    }

    @Override
    public String[] getPreferenceKeys() {
        // Application path, JRE path and shared user name, in that order; the first is written as
        // a literal because the base application-path preference owns it.
        return new String[] { "ApplicationPath", JRE_PATH_KEY, USER_NAME_KEY };
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new MergeCadStreamSessionState(getFeaturePath(), session);
    }

    @Override
    public String getName() {
        return DISPLAY_NAME;
    }

    @Override
    protected boolean isAvailableFor(ViewerSession session) {
        // Privileges are checked per session, and the result is traced on each call to help
        // diagnose why the feature is hidden.
        boolean hasPrivilege = getPrivileges(session).contains(PrivilegeSet.MERGE_CAD_STREAM);
        String canOrIs = hasPrivilege ? "has" : "does not have";
        DebugUtilities.printTrace(getName() + ": User " + canOrIs + " privilege to use " + getName() + ".");
        return hasPrivilege;
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(final LaunchSessionState feature, final ViewingFrame frame) {
        // The cast holds because createFeatureSessionState above produces this type for the
        // session.
        MergeCadStreamSessionState session = (MergeCadStreamSessionState) feature;
        MergeCadStreamLaunchAction launchAction = new MergeCadStreamLaunchAction(frame, session);
        return new LaunchFrameExtender(frame, launchAction) {
            @Override
            public ImmutableList<PreferencePane> getPreferencePanes() {
                // The pane and the launch action share one session state, so saved settings take
                // effect on the next launch.
                return ImmutableList.of(new MergeCadStreamPreferencePane(frame.getSession(), session));
            }
        };
    }

}
