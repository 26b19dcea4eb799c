/*
 * A launch feature whose session state is a ScalabilityServerLauncher that holds the portal's
 * application path and PACS name. Each viewing frame gets one PortalLaunchAction, which is shown
 * in the tool bar and reused by the frame's preference pane. Running the action sends the current
 * study's instance UID to the portal through IntelliSpaceCommands and then marks the launcher
 * started.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchCommandPane;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Launch3rdParty.LaunchTask;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

import javax.swing.ImageIcon;

/**
 * Opens the current study in the IntelliSpace Portal. The portal is started on first use and shut
 * down when the session closes.
 */
public class IntelliSpacePortalPlugin extends LaunchFeature {
    static final String FEATURE_ID = "IntelliSpacePortal";
    static final String DISPLAY_NAME = "IntelliSpace Portal";

    public IntelliSpacePortalPlugin() {
        super(FEATURE_ID);
    }

    @Override
    public String getName() {
        return DISPLAY_NAME;
    }

    @Override
    public String[] getPreferenceKeys() {
        // Both keys are needed to build a portal command: the application path and the PACS name.
        return new String[] { APPLICATION_PATH_KEY, ScalabilityServerLauncher.PACS_NAME_KEY };
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        // This is the state that createDefaultFrameExtender and PortalLaunchAction later cast back
        // to ScalabilityServerLauncher.
        return new ScalabilityServerLauncher(getFeaturePath(), session, getName());
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState state, final ViewingFrame frame) {
        final ScalabilityServerLauncher portal = (ScalabilityServerLauncher) state;
        // The same action drives the frame extender and the command pane, so both act on one
        // launcher.
        final PortalLaunchAction action = new PortalLaunchAction(frame, portal);
        return new LaunchFrameExtender(frame, action) {
            @Override
            public ImmutableList<PreferencePane> getPreferencePanes() {
                // A new list holding one pane is built on each call.
                return ImmutableList.<PreferencePane>of(new LaunchCommandPane(DISPLAY_NAME, portal.getSession(), portal, action));
            }
        };
    }

    static class PortalLaunchAction extends Launch3rdPartyHandler {
        /**
         * The feature id makes the action key specific to this feature.
         */
        private static final String LAUNCH_KEY = "LAUNCH-EXTERNAL-VIEWER-" + FEATURE_ID;
        private static final String ICON_FILE = "intellispace_portal.png";

        PortalLaunchAction(ViewingFrame frame, ScalabilityServerLauncher portal) {
            super(frame, portal);
        }

        private ScalabilityServerLauncher getPortal() {
            // The cast holds because the handler was constructed with the
            // ScalabilityServerLauncher passed in.
            return (ScalabilityServerLauncher) getFeature();
        }

        @Override
        protected boolean isShownInToolBar() {
            return true;
        }

        @Override
        protected ImageIcon getIcon() {
            return Icons.getIcon(ICON_FILE);
        }

        @Override
        protected String getActionKey() {
            return LAUNCH_KEY;
        }

        @Override
        protected boolean isAvailableFor(SeriesView seriesView) {
            // The action is unavailable when there is no current study, since the launch task
            // needs that study's instance UID.
            return getMainFrame().getLayoutManager().getCurrentStudy() != null && shouldBeVisible();
        }

        /**
         * Shown once both the application path and the PACS name are set.
         */
        @Override
        protected boolean shouldBeVisible() {
            return getPortal().getPreferenceNode();
        }

        @Override
        protected String getDisplayName() {
            return DISPLAY_NAME;
        }

        @Override
        protected LaunchTask createLaunchTask(ImageDataset dataset) {
            // The study is read when the task is created, so the task opens that study even if the
            // layout moves to another one before execute runs.
            final Study study = getMainFrame().getLayoutManager().getCurrentStudy();
            return new LaunchTask(getMainFrame()) {
                @Override
                public void execute() throws Exception {
                    ScalabilityServerLauncher portal = getPortal();
                    IntelliSpaceCommands.openStudy(portal.getApplicationPath(), portal.getPacsName(), study.getStudyInstanceUid());
                    // Runs only after openStudy returns without throwing, so a failed launch does
                    // not mark the portal started.
                    portal.markStarted();
                }
            };
        }
    }
}
