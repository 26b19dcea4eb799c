/*
 * Adds a toolbar launch action that exports the session's series as DICOM files and then starts
 * Segami Oasis on the export directory. The task from createLaunchTask writes the files in
 * prepareLaunch before getCommandParameters builds the command line, so the directory handed to
 * the program already holds the export. The other overrides supply the action key, name, icon and
 * export name, which come from SegamiLauncher.
 */
package MelvaVo;

import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.DicomExportLauncher;
import Viewer.Launch3rdParty.LaunchActionBase;
import Viewer.Launch3rdParty.LaunchTask;
import Viewer.StudyInfo.Series;

/**
 * Exports the series of the session and opens them in Segami Oasis.
 */
public class SegamiExportLauncher extends DicomExportLauncher {
    /**
     * Built from SegamiLauncher's feature name, the same name getExportName returns.
     */
    private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-" + SegamiLauncher.featureName;

    public SegamiExportLauncher(ViewingFrame mainFrame, SegamiSettings settings) {
        super(settings, mainFrame);
    }

    @Override
    protected LaunchTask createLaunchTask(ImageDataset imageDataset) {
        return new LaunchActionBase(this, getMainFrame()) {
            @Override
            protected void prepareLaunch() throws IOException {
                exportDicomFiles();
            }

            /**
             * The application path, split with double quotes respected, then the export directory.
             */
            @Override
            protected String[] getCommandParameters() throws IOException {
                // The list from split must accept add, because the export directory is appended to
                // it as the last argument.
                List<String> parts = new SplitQuoted('"').split(getLaunchSession().getApplicationPath());
                parts.add(getExportDirectory().getAbsolutePath());
                showStatus("Launching " + getCommandPath());
                // The parts become the program path, any arguments written in the preference, and
                // the export directory, in that order.
                return parts.toArray(new String[parts.size()]);
            }
        };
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
    protected String getDisplayName() {
        return SegamiLauncher.displayName;
    }

    @Override
    protected ImageIcon getIcon() {
        return Icons.getIcon("segami.png");
    }

    @Override
    protected String getExportName() {
        return SegamiLauncher.featureName;
    }

    @Override
    protected boolean requiresHeader(Series series) {
        // Every series is exported with its header.
        return true;
    }
}
