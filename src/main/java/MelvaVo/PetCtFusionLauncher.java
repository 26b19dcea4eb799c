/*
 * Runs one PET/CT fusion launch. shouldRun finds suitable datasets on a worker and, if
 * FusionSupport.confirmRegistrationCompatible accepts them, starts this launcher in the
 * background. prepareLaunch exports all datasets into a fresh temp directory and queues a
 * secondary-capture upload. getCommandParameters relies on the profile writer that step creates:
 * it saves cfusion.ini and returns the batch and profile paths. onExit sets the finished property
 * handed to the upload and deletes the work directory unless sending is enabled.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Worker.Worker;
import GuiUtilities.Worker.WorkerControllerUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.CommandLineLauncher;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.viewer.dicomstorage.TempDirManager;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;

import rx.Observable;

class PetCtFusionLauncher extends CommandLineLauncher {

    /**
     * The millisecond timestamp keeps each launch's export name and temp subdirectory distinct,
     * e.g. Convergent_PET-CT_ followed by 17 digits.
     */
    private static final DateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    private final FusionToolLauncher fusionTool;
    private final String exportName;
    private ExportProfileWriter fusionConfig;
    /**
     * Set by the prepare worker's success handler and read by the export and profile steps.
     */
    ImmutableList<FusionSeriesSet> datasets;
    /**
     * Set in prepareExport: exportDirectory is the export folder inside workDirectory, and onExit
     * nulls workDirectory once it deletes it.
     */
    private String exportDirectory;
    private File workDirectory;
    final DicomObjectCache settings;
    /**
     * Starts false and turns true on exit; its observable is passed with each queued
     * secondary-capture upload.
     */
    private final RxProperty<Boolean> finished = RxProperty.create(false);

    PetCtFusionLauncher(ViewingFrame mainFrame, FusionToolLauncher fusionTool, DicomObjectCache settings) {
        super(mainFrame);
        this.exportName = "Convergent_PET-CT_" + timestampFormat.format(new Date());
        this.fusionTool = fusionTool;
        this.settings = settings;
    }

    @Override
    protected String getCommandPath() {
        return exportName;
    }

    @Override
    public boolean shouldRun() {
        // Captured because inside the anonymous worker, this refers to the worker.
        final PetCtFusionLauncher launcher = this;
        final ViewingFrame v = this.getMainFrame();
        Worker<ImmutableList<FusionSeriesSet>, PetCtFusionLauncher> prepareWorker = new Worker<ImmutableList<FusionSeriesSet>, PetCtFusionLauncher>() {
            @Override
            public ImmutableList<FusionSeriesSet> call() throws Exception {
                ExportLog.logDebug("User invoked PET/CT Fusion tool.");
                return FusionSupport.findSuitableDatasets(v, launcher.settings);
            }

            @Override
            public void handleCancel() {
                // Do nothing.
            }

            @Override
            public void handleSuccess(ImmutableList<FusionSeriesSet> datasets) {
                launcher.datasets = datasets;
                if (launcher.datasets.isEmpty()) {
                    ExportLog.logDebug("No suitable data: informing the user and cancelling launch of fusion tool.");
                    MultiMonitorOptionDialog.showMessageDialog(v,
                            "No suitable datasets for fusion",
                            "No suitable data", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                if (FusionSupport.confirmRegistrationCompatible(launcher.datasets, launcher)) {
                    Launch3rdPartyHandler.launchInBackground(launcher.getMainFrame(), "Image Fusion Tool", ConvergentFusionHandler.ICON, launcher);
                }
            }

            @Override
            public void handleException(Exception e) {
                // Failures are only logged; nothing is launched and no dialog is shown.
                ExportLog.logError("Unable to determine suitable datasets.", e);
            }
        };

        WorkerControllerUtilities.createUncancellableController(
                prepareWorker, v, ConvergentFusionHandler.ICON, "Finding suitable datasets.").start();
        // The launch is started later from handleSuccess, so this always returns false.
        return false;
    }

    private void prepareExport() throws IOException {
        // Each launch gets its own temp subdirectory named after exportName.
        workDirectory = TempDirManager.getInstance().createTempSubdir(exportName);
        exportDirectory = workDirectory.getAbsolutePath() + File.separator + "export";
        // The profile targets cfusion.ini in the work directory but is written to disk only by
        // save in getCommandParameters.
        fusionConfig = new ExportProfileWriter(new File(workDirectory, "cfusion.ini"), datasets, fusionTool.getExportPath());
        fusionConfig.setSeriesDirectory(workDirectory);
        showStatus("Exporting data for fusion");
        try {
            exportDatasets();
        } catch (DicomException e) {
            ExportLog.logError("Error while exporting data", e);
            // DicomException is wrapped unchecked because this method declares only IOException.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void prepareLaunch() throws IOException {
        prepareExport();
        // Queued with this launcher's export directory and finished observable; FusionToolLauncher
        // drops it when sending is disabled.
        fusionTool.sendSecondaryCapture(this);
        showStatus("Launching PET/CT fusion.");
    }

    @Override
    protected String[] getCommandParameters() throws IOException {
        List<String> parameters = new ArrayList<String>();
        parameters.add(fusionTool.getApplicationPath());
        parameters.add(fusionConfig.getOutputPath());
        boolean sendEnabled = fusionTool.getPreferenceNode();
        if (sendEnabled) {
            // The export directory enters the profile only with sending enabled, and save must
            // come after this so the setting is written.
            fusionConfig.setExportDirectory(exportDirectory);
        }
        fusionConfig.save();
        ExportLog.logDebug(MessageFormat.format(
                "About to launch PET/CT fusion application {0} secondary capture capability (export directory).",
                sendEnabled ? "with" : "without"));
        return parameters.toArray(new String[parameters.size()]);
    }

    @Override
    protected String[] getEnvironmentParameters() {
        // The tool inherits the full current environment, with MELVAVO_HOME added or
        // replaced. Each entry is formatted as "KEY=value".
        Map<String, String> variables = new HashMap<String, String>(System.getenv());
        variables.put("MELVAVO_HOME", DicomStorageUtilities.getViewerInstallDir().getAbsolutePath());
        String[] array = new String[variables.size()];
        int n = 0;
        // HashMap order is arbitrary, so the entry order of the returned array can vary.
        for (String key : variables.keySet()) {
            array[n] = key + "=" + variables.get(key);
            ++n;
        }
        return array;
    }

    @Override
    protected void onExit(int exitCode) {
        finished.setValue(true);
        // With sending enabled the work directory is kept, since its export folder was handed to
        // the uploader. Otherwise it is deleted and the field cleared, so it is removed only once.
        if (!fusionTool.getPreferenceNode() && workDirectory != null) {
            FileOperations.removeDirectory(workDirectory);
            workDirectory = null;
        }
        finished.destroy();
    }

    Observable<Boolean> getFinishedObservable() {
        return finished.getObservable();
    }

    String getSeriesName() {
        return exportName;
    }

    String getExportDirectory() {
        return exportDirectory;
    }

    FusionToolLauncher getFusionTool() {
        return fusionTool;
    }

    /**
     * All exports are started first, then awaited in order. The first failure stops the wait.
     * DicomException and IOException causes are rethrown; other causes are logged and rethrown
     * wrapped in an IOException.
     */
    private void exportDatasets() throws DicomException, IOException {
        List<Future<?>> futures = Lists.newArrayList();
        ViewerSession session = fusionTool.getSession();
        for (FusionSeriesSet set : datasets) {
            futures.addAll(set.exportAll(workDirectory, exportName, session));
        }

        try {
            for (Future<?> future : futures) {
                // An InterruptedException only repeats the get, so interruption never ends the
                // wait for a future.
                while (!future.isDone()) {
                    try {
                        future.get();
                    } catch (InterruptedException e) {
                        // Loop.
                    }
                }
            }
        } catch (ExecutionException e) {
            // For example, an IOException thrown inside one export reaches prepareLaunch as that
            // same IOException, while an IllegalStateException arrives as the cause inside a new
            // IOException.
            Throwable cause = e.getCause();
            if (cause instanceof DicomException) {
                throw (DicomException) cause;
            } else if (cause instanceof IOException) {
                throw (IOException) cause;
            } else {
                ExportLog.logError("Unexpected exception during export operation.", e);
                throw new IOException("Unexpected exception during export operation.", cause);
            }
        }
    }
}
