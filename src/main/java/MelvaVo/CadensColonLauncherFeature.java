/*
 * Adds a tool bar launch action that starts a Cadens Colon client for the study of the selected
 * series. When a launch task is built, it checks once whether the thin client path from
 * CadensSessionState names an existing file. If it does, the thin client runs with the study UID
 * and the operating-system user name; otherwise the heavy client runs with the stored user name
 * and password. The action is offered only for a non-empty dataset, and only while the session
 * holds a thin client path or a heavy client path plus a user name.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.CommandLineLauncher;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchActionBase;

import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Class to launch the Cadens Colon executable.
 */
public class CadensColonLauncherFeature extends Launch3rdPartyHandler {

    /**
     * Wrapped around an executable path that contains a space before the path goes to
     * CadensCommandBuilder, whose splitter is built on this same character.
     */
    private static final String QUOTE = "\"";

    private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-CadensColon";
    private static final String ICON_FILE = "cadens.png";

    private ImageIcon icon;

    public CadensColonLauncherFeature(CadensSessionState sessionState, ViewingFrame viewingFrame) {
        super(viewingFrame, sessionState);
    }

    protected CadensSessionState getSession() {
        // The constructor accepts only a CadensSessionState, and this cast expects the base class
        // to hand that object back.
        return (CadensSessionState)super.getFeature();
    }

    @Override
    protected ImageIcon getIcon() {
        // Loaded on the first request and reused after that.
        if (icon == null) {
            icon = Icons.getIcon(ICON_FILE);
        }
        return icon;
    }

    @Override
    protected String getActionKey() {
        return LAUNCH_ID;
    }

    @Override
    public boolean isShownInToolBar() {
        return true;
    }

    @Override
    protected boolean isAvailableFor(SeriesView seriesView) {
        ImageDataset data = seriesView.getDataset();
        // Both must hold: an empty dataset hides the action even when the client settings are
        // complete.
        return !data.isEmpty() && shouldBeVisible();
    }

    @Override
    protected boolean shouldBeVisible() {
        // True when the heavy client path and user name are both non-blank, or when the thin
        // client path is non-blank; a password is not required.
        return getSession().getPreferenceNode();
    }

    @Override
    protected String getDisplayName() {
        return CadensImagingLauncher.NAME;
    }

    @Override
    protected void setActionEnabled(boolean enabled) {
        // Calls straight through; CadensImagingLauncher's frame extender calls this from
        // enableComponents.
        super.setActionEnabled(enabled);
    }

    @Override
    protected CommandLineLauncher createLaunchTask(final ImageDataset dataset) {
        return new LaunchActionBase(this, getMainFrame()) {

            // Decided once, when the task is built, so the arguments, the index list and the
            // working directory all describe the same client even if the settings change before
            // the launch runs.
            private final boolean thinClientExists;
            {
                String thinClientPath = CadensColonLauncherFeature.this.getSession().getThinClientPath();
                File thinClientFile = new File(thinClientPath);
                thinClientExists = thinClientFile.exists();
            }

            @Override
            protected String[] getCommandParameters() {
                if (thinClientExists) {
                    return buildThinClientArgs();
                }
                else {
                    return buildHeavyClientArgs();
                }
            }

            private String[] buildThinClientArgs() {
                String thinClientPath = CadensColonLauncherFeature.this.getSession().getThinClientPath();
                // The thin client gets the name of the operating-system user running this JVM as
                // its --windowsname value, not the stored heavy client user name.
                String userName = System.getProperty("user.name");
                String studyUid = dataset.getSeriesHeader().getStudyInstanceUid();

                if (thinClientPath.contains(" ")) {
                    thinClientPath = QUOTE + thinClientPath + QUOTE;
                }

                List<String> args = CadensCommandBuilder.buildWindowsArgs(thinClientPath, studyUid,
                    userName);
                return args.toArray(new String[args.size()]);
            }

            private String[] buildHeavyClientArgs() {
                String heavyClientPath = CadensColonLauncherFeature.this.getSession().getHeavyClientPath();
                String userName = CadensColonLauncherFeature.this.getSession().getUserName();
                String password = CadensColonLauncherFeature.this.getSession().getPassword();
                String studyUid = dataset.getSeriesHeader().getStudyInstanceUid();

                // The path is quoted only when it holds a space; getWorkingDirectory below uses
                // the unquoted session path.
                if (heavyClientPath.contains(" ")) {
                    heavyClientPath = QUOTE + heavyClientPath + QUOTE;
                }

                List<String> args = CadensCommandBuilder.buildArgs(heavyClientPath, studyUid,
                    userName, password);
                return args.toArray(new String[args.size()]);
            }

            @Override
            protected int[] getIndicesToObfuscate() {
                // Thin client launches list no indices. For the heavy client, index 4 is the
                // quoted password when the executable yields a single token: 0 executable, 1
                // --study, 2 UID, 3 --password, 4 password.
                if (thinClientExists) {
                    return CadensCommandBuilder.getNoLaunchIds();
                }
                return CadensCommandBuilder.getDefaultLaunchIds();
            }

            @Override
            protected File getWorkingDirectory() {
                String commandLine;
                if (thinClientExists) {
                    commandLine = CadensColonLauncherFeature.this.getSession().getThinClientPath();
                }
                else {
                    commandLine = CadensColonLauncherFeature.this.getSession().getHeavyClientPath();
                }
                // For example, C:\Program Files\Cadens\colon.exe gives C:\Program Files\Cadens as
                // the directory the client starts in.
                String workingDirectory = new File(commandLine).getParent();
                return new File(workingDirectory);
            }
        };
    }

    @Override
    public FeatureSessionState getFeature() {
        return getSession();
    }
}
