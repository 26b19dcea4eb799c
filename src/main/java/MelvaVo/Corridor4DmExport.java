/*
 * Runs Corridor 4DM on the current study's NM series in three steps. shouldRun shows an
 * indeterminate progress dialog while a Corridor4DmExportCallable waits for the series to load,
 * then keeps the resulting ExportStrategy. prepareLaunch writes the DICOM files into a new
 * temporary subfolder. getCommandParameters creates a ScreenCaptures folder inside it and builds
 * the command line. Each step uses a field set by the one before, so they must run in that order.
 * On exit, onExit hands the folder name and captures path to the feature state for secondary
 * capture upload.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.CommandLineLauncher;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.viewer.dicomstorage.TempDirManager;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Exports the current study's nuclear medicine series to a temporary folder and launches Corridor 4DM on it.
 */
public class Corridor4DmExport extends CommandLineLauncher {

    /**
     * Only Modality.NM series pass nmFilter, which findMatchingStudies uses to pick what gets
     * exported.
     */
    private static final Set<Modality> nmModalities = Sets.newHashSet(Modality.NM);
    private static final Predicate<Series> nmFilter = x -> Corridor4DmExport.nmModalities.contains(x.getModality());
    /**
     * Yields 17 digits, from year down to milliseconds, appended to the export folder name.
     */
    private static final DateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    private final Corridor4DmFeatureState featureState;
    private final DicomObjectCache qualityTracker;
    private final String exportFolderName;

    private final UserPromptInterface userPrompt;
    /**
     * Set by shouldRun when the callable returns a strategy; prepareLaunch needs it to export.
     */
    private ExportStrategy exporter;
    /**
     * Set by exportDicomFiles; getCommandParameters reads it to place the screen captures and
     * build arguments.
     */
    private File exportDirectory;
    /**
     * Set by getCommandParameters and read later through getScreenCapturesDir for the upload.
     */
    private String screenCapturesDir;

    Corridor4DmExport(ViewingFrame viewingFrame, Corridor4DmFeatureState featureState,
                      DicomObjectCache qualityTracker) {
        super(viewingFrame);

        userPrompt = new SwingUserPromptInterface(viewingFrame);
        this.featureState = featureState;
        this.qualityTracker = qualityTracker;
        // Fixed at construction, so one export object always uses the same name: Corridor4DM_
        // followed by the 17-digit timestamp.
        exportFolderName = "Corridor4DM_" + (Corridor4DmExport.timestampFormat.format(new Date()));
    }

    @Override
    protected String[] getCommandParameters() throws IOException {
        String applicationPath = featureState.getApplicationPath();
        String exportFolder = exportDirectory.getAbsolutePath();
        // Screen captures go into a subfolder of the export folder, so both live under the same
        // temporary directory.
        screenCapturesDir = exportFolder + File.separator + "ScreenCaptures";
        FileOperations.createDirectory(screenCapturesDir);

        final List<String> commandLineArgs = buildArgumentList(applicationPath, exportDirectory.getAbsolutePath(),
            screenCapturesDir);

        confirmLaunch("Launching" + getCommandPath());

        final String[] dest = new String[commandLineArgs.size()];
        return commandLineArgs.toArray(dest);
    }

    /**
     * Produces: application path, -folder export folder, -savedir captures folder, -resultdir
     * captures folder; both the save and result options get the same captures folder.
     */
    private List<String> buildArgumentList(String applicationPath, String exportFolder, String screenCapturesDir) {
        final List<String> list = Lists.newArrayList();
        list.add(applicationPath);
        list.add("-folder"); //$NON-NLS-1$
        list.add(exportFolder);
        list.add("-savedir"); //$NON-NLS-1$
        list.add(screenCapturesDir);
        list.add("-resultdir"); //$NON-NLS-1$
        list.add(screenCapturesDir);

        return list;
    }

    @Override
    protected String getCommandPath() {
        return featureState.getFeatureName();
    }

    @Override
    protected void prepareLaunch() throws IOException {
        // Progress messages surround the export; the export itself needs the strategy chosen in
        // shouldRun.
        confirmLaunch("Exporting Data for " + getCommandPath());
        exportDicomFiles();
        confirmLaunch("Launching " + getCommandPath());
    }

    private void exportDicomFiles() throws IOException {
        // Temporary directory that receives the exported DICOM files
        exportDirectory = TempDirManager.getInstance().createTempSubdir(exportFolderName);

        // A DicomException is logged and replaced by a plain IOException; IOExceptions from
        // creating the folder or exporting propagate unchanged.
        try {
            Corridor4DmLauncher.logger.printTrace("Exporting Data to " + exportDirectory.getAbsolutePath());
            exporter.exportTo(exportDirectory);
        } catch (DicomException dicomException) {
            final IOException iOException = new IOException("Failed to export DICOM files");
            Corridor4DmLauncher.logger.printException("Error while exporting data", dicomException);
            throw iOException;
        }
    }

    @Override
    public boolean shouldRun() {
        final ExportStrategy strategy;
        final ViewingFrame viewingFrame = getMainFrame();
        // If all checks pass, then the application can be run
        final ProgressDialogInterface<Optional<ExportStrategy>> progressDialog = userPrompt.buildProgressDialog("Loading Images",
            "Images Currently Loading...", 50, true);

        // The wait has no known length, so the dialog shows indeterminate progress.
        progressDialog.setIndeterminateProgress(true);

        // The callable polls the dialog's cancelled state, so cancelling the dialog ends its wait
        // with an empty result.
        Callable<Optional<ExportStrategy>> callable = this.createExportCallable(viewingFrame, this.qualityTracker,
            progressDialog::isCancelled);
        progressDialog.setCallable(callable);

        Throwable error;
        Optional<ExportStrategy> strategyOption;

        Corridor4DmLauncher.logger.printTrace("User invoked 4DM tool.");
        progressDialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        progressDialog.show();
        strategyOption = progressDialog.getResult(); // this blocks until callable returns or is cancelled

        // Checked in order: an exception from the callable is logged and reported to the user; a
        // cancel only logs; otherwise a present strategy is kept for prepareLaunch and the launch
        // goes ahead. Every other outcome returns false.
        if ((error = progressDialog.getThrowable()) != null) {
            Corridor4DmLauncher.logger.printException("Unable to determine suitable datasets.", error);
            ErrorReporter.getInstance().reportMessage(viewingFrame.getSession(),
                "Error while launching " + getCommandPath());
            return false;
        } else if (progressDialog.isCancelled()) {
            Corridor4DmLauncher.logger.printTrace("User cancelled the application launch.");
            return false;
        } else if (strategyOption.isPresent()) {
            strategy = strategyOption.get();
            exporter = strategy;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onExit(int exitValue) {
        // Hands this export to the feature state, which reads its folder name and screen captures
        // folder to queue an upload.
        featureState.sendSecondaryCapture(this);
    }

    String getExportFolderName() {
        return exportFolderName;
    }

    String getScreenCapturesDir() {
        return screenCapturesDir;
    }

    private Callable<Optional<ExportStrategy>> createExportCallable(ViewingFrame viewingFrame,
                                                                    DicomObjectCache qualityTracker, Supplier<Boolean> isCancelled) {
        return new Corridor4DmExportCallable(this, viewingFrame, qualityTracker, isCancelled);
    }

    ImmutableSet<Series> findMatchingStudies(ViewingFrame viewingFrame) {
        // Reads the main frame's current study; no current study gives an empty set, otherwise its
        // NM series.
        final Study currentStudy = getMainFrame().getLayoutManager().getCurrentStudy();

        if (currentStudy == null) {
            return ImmutableSet.of();
        }

        return currentStudy.getSeriesList()
            .stream()
            .filter(Corridor4DmExport.nmFilter)
            .collect(CollectorsUtils.toImmutableSet());
    }
}
