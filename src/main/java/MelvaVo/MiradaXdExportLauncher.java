/*
 * Adds a toolbar launch action that exports the session's DICOM series to a directory and then
 * runs Mirada XD with that directory as its last argument. The base classes drive it:
 * createLaunchTask returns a task whose prepareLaunch exports first and whose getCommandParameters
 * then builds the command line, while the other overrides supply the action key, display name,
 * icon and export name.
 */
package MelvaVo;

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

import com.google.common.base.Predicate;
import com.syrobex.lib.dicomtools.Modality;

/**
 * Exports the PET, CT and MR series of the session and opens them in Mirada XD.
 */
public class MiradaXdExportLauncher extends DicomExportLauncher {
    /**
     * The action key is derived from MiradaXdLauncher.IDENTIFIER, which is also the export name,
     * so both follow that one constant.
     */
    private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-" + MiradaXdLauncher.IDENTIFIER;

    /**
     * The series that Mirada XD fuses, and so the ones prefetched for it.
     */
    static final Predicate<Series> modalityFilter = new Predicate<Series>() {
        @Override
        public boolean apply(Series series) {
            Modality modality = series.getModality();
            return modality == Modality.PT || modality == Modality.CT || modality == Modality.MR;
        }
    };

    public MiradaXdExportLauncher(ApplicationPathPreference preferenceProvider, ViewingFrame mainFrame) {
        super(preferenceProvider, mainFrame);
    }

    @Override
    protected LaunchTask createLaunchTask(ImageDataset imageDataset) {
        return new LaunchActionBase(this, getMainFrame()) {
            @Override
            protected void prepareLaunch() throws IOException {
                // The export runs in prepareLaunch, so the series are on disk before the command
                // that points at the export directory is built.
                exportDicomFiles();
            }

            /**
             * The application path, split with double quotes respected, then the export directory.
             */
            @Override
            protected String[] getCommandParameters() throws IOException {
                // A quoted application path with spaces followed by -v splits into the path as one
                // part and -v as another, and the export directory becomes the third; the add
                // needs split to return a list that can be modified.
                List<String> parts = new SplitQuoted('"').split(getLaunchSession().getApplicationPath());
                parts.add(getExportDirectory().getAbsolutePath());
                showStatus("Launching " + getCommandPath());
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
        return MiradaXdLauncher.DISPLAY_NAME;
    }

    @Override
    protected ImageIcon getIcon() {
        return Icons.getIcon("miradaxd.png");
    }

    @Override
    protected String getExportName() {
        return MiradaXdLauncher.IDENTIFIER;
    }

    @Override
    protected boolean requiresHeader(Series series) {
        // Every series is exported with its header.
        return true;
    }
}
