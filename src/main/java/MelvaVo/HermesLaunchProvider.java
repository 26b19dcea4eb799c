/*
 * A third-party launch feature whose handler is a toolbar action built from the application path
 * preference and a viewing frame. The action is visible only while that path is valid, and is
 * available only while the frame also has a current study. Each launch splits the path into a
 * command and its arguments, appends the current study instance UID, and passes the result to a
 * LaunchActionBase as its command parameters.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchActionBase;
import Viewer.Launch3rdParty.ApplicationPathLaunchFeature;
import Viewer.Launch3rdParty.LaunchTask;
import Viewer.Launch3rdParty.SessionLauncher;
import Viewer.StudyInfo.Study;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * Launches the Hermes workstation, installed at the configured application path, on the current
 * study.
 */
public class HermesLaunchProvider extends ApplicationPathLaunchFeature {
    /**
     * Serves as the feature id, the display name and the suffix of the action key.
     */
    static final String FEATURE_ID = "Hermes";

    public HermesLaunchProvider() {
        super(FEATURE_ID);
    }

    @Override
    public String getName() {
        return FEATURE_ID;
    }

    @Override
    protected Launch3rdPartyHandler createHandler(ApplicationPathPreference preference, ViewingFrame frame) {
        return new HermesLaunchAction(frame, preference);
    }

    /**
     * Runs the application path, split into a command and its arguments, followed by the study
     * instance UID of the current study.
     */
    static class HermesLaunchAction extends SessionLauncher {
        /**
         * Evaluates to "LAUNCH-EXTERNAL-VIEWER-Hermes".
         */
        private static final String LAUNCH_KEY = "LAUNCH-EXTERNAL-VIEWER-" + FEATURE_ID;
        private static final String ICON_FILE = "hermes.png";

        HermesLaunchAction(ViewingFrame frame, ApplicationPathPreference preference) {
            super(frame, preference);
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
            // False when the frame shows no study or when the application path is not valid.
            return getMainFrame().getLayoutManager().getCurrentStudy() != null && shouldBeVisible();
        }

        @Override
        protected boolean shouldBeVisible() {
            return getLaunchSession().hasValidApplicationPath();
        }

        @Override
        protected String getDisplayName() {
            return FEATURE_ID;
        }

        @Override
        protected LaunchTask createLaunchTask(ImageDataset dataset) {
            // The study is read when the task is created, and that same study is the one passed to
            // the program.
            final Study study = getMainFrame().getLayoutManager().getCurrentStudy();
            // Any arguments written in the application path stay in the command, and the study UID
            // follows them.
            final List<String> command = new SplitQuoted('"').split(getLaunchSession().getApplicationPath());
            // Relies on isAvailableFor having found a current study; if there is none, this call
            // fails with a NullPointerException.
            command.add(study.getStudyInstanceUid());
            return new LaunchActionBase(this, getMainFrame()) {
                @Override
                protected String[] getCommandParameters() {
                    return command.toArray(new String[0]);
                }
            };
        }
    }
}
