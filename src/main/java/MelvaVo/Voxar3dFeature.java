/*
 * Launches an external 3D application on a series. The launch task empties the export directory,
 * exports the DICOM files into it, then runs the configured command with that directory appended
 * as a /var= argument.
 */
package MelvaVo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.DicomExportLauncher;
import Viewer.Launch3rdParty.LaunchActionBase;
import Viewer.Launch3rdParty.LaunchTask;
import Viewer.StudyInfo.Series;

public class Voxar3dFeature extends DicomExportLauncher {
    private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-" + Voxar3dLauncher.SECTION;

    public Voxar3dFeature(ApplicationPathPreference preferenceProvider, ViewingFrame mainFrame) {
        super(preferenceProvider, mainFrame);
    }

    @Override
    protected LaunchTask createLaunchTask(ImageDataset imageDataset) {
        return new LaunchActionBase(this, getMainFrame()) {
            @Override
            protected void prepareLaunch() throws IOException {
                // Clearing runs first, so the directory holds only the files of this export.
                exportSeries();
                exportDicomFiles();
            }

            @Override
            protected String[] getCommandParameters() throws IOException {
                // The stored application path is split by SplitQuoted with a double quote as its
                // quote character. The returned list must accept add.
                List<String> parts = new SplitQuoted('"').split(getLaunchSession().getApplicationPath());
                // Added last, so it follows any arguments already in the configured path.
                parts.add("/var=" + getExportDirectory());
                showStatus("Launching " + getCommandPath());
                return parts.toArray(new String[parts.size()]);
            }
        };
    }

    final void exportSeries() throws IOException {
        // Deletes only the entries directly inside the directory; File.delete leaves a non-empty
        // subdirectory in place.
        File[] files = getExportDirectory().listFiles();
        for (int i = 0 ; i < files.length ; i++) {
            files[i].delete();
        }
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
        return Voxar3dLauncher.DISPLAY_NAME;
    }

    @Override
    protected ImageIcon getIcon() {
        return Icons.getIcon("voxar3d.png");
    }

    @Override
    protected String getExportName() {
        return Voxar3dLauncher.SECTION;
    }

    @Override
    protected boolean requiresHeader(Series series) {
        // Every series is exported with its header.
        return true;
    }
}
