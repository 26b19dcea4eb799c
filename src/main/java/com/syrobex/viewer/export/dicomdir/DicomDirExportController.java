/*
 * Runs a DICOMDIR export, either into a chosen folder or burned onto an optical disc, as a
 * hierarchical state machine whose states the inner StateMachine declares by annotation. A request
 * event leaves waitingToStart. An optional load task first resolves the series, then an options
 * dialog runs, then DataModelExporter writes the folder; a burn also selects a drive, waits for
 * media and hands the folder to a DiscBurnListener. Worker threads and task callbacks report back
 * only through postEvent and postSignal, and the machine's fields carry the request, meters and
 * results from one state to the next. Success, cancellation and errors all lead to done, which
 * disposes the progress frame and then either re-arms the controller (drive mode) or finishes it
 * (folder mode).
 */
package com.syrobex.viewer.export.dicomdir;

import Auditing.AuditMessage;
import Auditing.RemoteAuditSender;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.BurnToCdDvdDialog;
import MelvaVo.DicomDirExportOptions;
import MelvaVo.DicomDirExportProgressFrame;
import MelvaVo.DicomDirSummaryDialog;
import MelvaVo.ExportException;
import MelvaVo.ExportFolderDialog;
import MelvaVo.ExportMessages;
import MelvaVo.ExportResult;
import MelvaVo.Icons;
import MelvaVo.InstallException;
import MelvaVo.OperationDialog;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Upgrade.Version;
import Viewer.StudyInfo.DataModelDicomSource;
import Viewer.Util.CDBurningUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.audit.AuditAction;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.tools.lib.cdburning.OpticalMedia;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.Event;
import com.syrobex.tools.lib.statemachine.EventStatus;
import com.syrobex.tools.lib.statemachine.FinalState;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.ReturnStatus;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.StateExitHandler;
import com.syrobex.tools.lib.statemachine.StateMachineBuildingException;
import com.syrobex.tools.lib.statemachine.StateSignalHandler;
import com.syrobex.tools.lib.statemachine.States;
import com.syrobex.viewer.dicomsearch.DataModelExporter;
import com.syrobex.viewer.export.dicomdir.events.DicomDirErrorEvent;
import com.syrobex.viewer.export.dicomdir.events.DicomDirFlaggedRequest;
import com.syrobex.viewer.export.dicomdir.events.DicomDirRequest;
import com.syrobex.viewer.export.dicomdir.events.DicomDirSimpleRequest;
import com.syrobex.viewer.export.dicomdir.events.DicomDirSource;
import com.syrobex.viewer.export.dicomdir.events.ErrorMessage;
import com.syrobex.volumerendering.lib.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Implementing DicomDirExportStrings is what lets the code below use its strings unqualified, such
 * as unexpectedExportingMessage.
 */
public class DicomDirExportController implements DicomDirExportStrings {

    /**
     * Holds folder-mode controllers from the machine's initial handler until its final handler;
     * drive-mode controllers are never added.
     */
    static Set<DicomDirExportController> openControllers = Sets.newHashSet();

    final StateMachine stateMachine;
    /**
     * Chosen once by the factory method; decides whether done ends the machine or returns it to
     * waitingToStart.
     */
    final boolean folderMode;

    /**
     * Weight of the whole progress meter; each step below claims a fraction of it through
     * advanceToNextStep.
     */
    private static final double FULL_PROGRESS_WEIGHT = 1.0;
    /**
     * A folder export with reports splits the meter as 0.8 for the export step plus 0.2 for the
     * upgrade task, totalling 1.0.
     */
    private static final double BURN_PROGRESS_WEIGHT = 0.8D;
    private static final double FOLDER_PROGRESS_WEIGHT = 0.2D;

    private static final double BURN_STEP_WEIGHT = 0.1D;
    /**
     * In a burn the folder export takes 0.25 of the meter, and the upgrade task inside it takes
     * SMALL_STEP_WEIGHT, 0.05.
     */
    private static final double BURN_FOLDER_STEP_WEIGHT = 0.25D;
    private static final double SMALL_STEP_WEIGHT = 0.05D;
    private static final double DETECT_STEP_WEIGHT = 0.2D;
    private static final double DETECT_MEDIA_WEIGHT = 0.3D;

    /**
     * Step weight opened when media detection starts; acceptValidOpticalDisk fills that step once
     * a disc is accepted.
     */
    private static final double SPACE_CHECK_WEIGHT = 0.1D;

    /**
     * Icon resource names; the plain icons are scaled to 24 by 24 for the progress frame and the
     * small ones are used as is.
     */
    private static final String EXPORT_DIR_ICON = "export-dir.png";
    private static final String EXPORT_DIR_SMALL_ICON = "export-dir-small.png";
    private static final String CDR_ICON = "cdr.png";
    private static final String CDR_SMALL_ICON = "cdr-small.png";

    // State names.
    private static final String TOP_STATE = "top";
    private static final String WAITING_TO_START_STATE = "waitingToStart";
    private static final String DONE_STATE = "done";
    private static final String LOAD_SERIES_DATA_STATE = "loadSeriesData";
    private static final String EXPORTING_STATE = "exporting";
    private static final String EXPORT_TO_FOLDER_STATE = "exportToFolder";
    private static final String BURN_TO_DISK_STATE = "burnToDisk";
    private static final String EXPORT_TO_BURN_FOLDER_STATE = "exportToBurnFolder";
    private static final String CANCELLABLE_BURN_STATE = "cancellableBurn";
    private static final String UNCANCELLABLE_BURN_STATE = "uncancellableBurn";
    private static final String SELECT_DRIVE_STATE = "selectDrive";
    // Signal names.
    private static final String CANNOT_CANCEL_BURN_SIGNAL = "cannotCancelBurnSig";
    /**
     * Cancel is handled once on the exporting parent state, so it ends any export step unless a
     * substate handles it first.
     */
    private static final String CANCEL_SIGNAL = "cancelSig";
    private static final String FINISHED_SIGNAL = "finishedSig";
    private static final String START_EXPORT_SIGNAL = "startExportSig";
    private static final String DRIVE_SELECTED_SIGNAL = "driveSelectedSig";
    /**
     * The select-drive prompt is built by joining two message entries, once when the class loads.
     */
    private static final String SELECT_DRIVE_MESSAGE = ExportMessages.getMessage("DicomDirExportController.SelectDrive1.Message")
        + ExportMessages.getMessage("DicomDirExportController.SelectDrive2.Message");
    private static final String SELECT_DRIVE_TITLE = ExportMessages.getMessage("DicomDirExportController.SelectDrive.Title");

    /**
     * Building the machine can throw StateMachineBuildingException; init moves it into
     * waitingToStart and runs the initial handler.
     */
    private DicomDirExportController(String name, boolean folderMode) {
        this.folderMode = folderMode;
        stateMachine = new StateMachine(name);
        stateMachine.init();
    }

    /**
     * Drive mode: done sends the machine back to waitingToStart, so the same controller can serve
     * further requests.
     */
    public static DicomDirExportController newDriveExportController() {
        return new DicomDirExportController("ExportToDriveController", false);
    }

    /**
     * Folder mode: done ends the machine, and the controller leaves openControllers.
     */
    public static DicomDirExportController newFolderExportController() {
        return new DicomDirExportController("ExportToFolderController", true);
    }

    /**
     * Task callbacks and the media-detection thread reach the machine only through this method and
     * postSignal, which run dispatch through EventQueueUtilities.invokeNowOrLater instead of on
     * the caller's thread.
     */
    public void postEvent(final Object event) {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {

            @Override
            public void run() {
                stateMachine.dispatch(event);
            }
        });
    }

    public void postSignal(final String signal) {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {

            @Override
            public void run() {
                stateMachine.signal(signal);
            }
        });
    }

    /**
     * Lets callers see whether a new request can be accepted, since only waitingToStart handles
     * start requests.
     */
    public boolean isWaitingToStart() {
        return stateMachine.isInState(WAITING_TO_START_STATE);
    }

    /**
     * Maps listener results onto machine input. ExportException and InstallException supply
     * their own text; anything else gets the generic message.
     */
    final CallListener<ExportResult<DicomDir, Version>> createExportListener(final File file,
            final boolean overwrite) {
        // On success the folder, result and flag become a DicomDirSource; the innermost active
        // state decides whether it ends a folder export or starts the burn.
        return new CallAdapter<ExportResult<DicomDir, Version>>() {

            @Override
            public void handleCancel() {
                postSignal(CANCEL_SIGNAL);
            }

            @Override
            public void handleSuccess(ExportResult<DicomDir, Version> result) {
                postEvent(new DicomDirSource(file, result, overwrite));
            }

            @Override
            public void handleException(Exception e) {
                String message;
                // Matches the dicomsearch ExportException, not the MelvaVo one imported above, and
                // uses its detail as the shown text.
                if (e instanceof com.syrobex.viewer.dicomsearch.ExportException) {
                    message = ((com.syrobex.viewer.dicomsearch.ExportException) e).getDetail();
                } else if (e instanceof InstallException) {
                    message = ((InstallException) e).getErrorMessage();
                } else {
                    message = unexpectedExportingMessage;
                }
                // The full exception is logged here; the error event carries only the chosen
                // message for the dialog.
                DebugManager.getDefault().printException("Error exporting. Export stopped.", e);
                postEvent(new DicomDirErrorEvent(ErrorMessage.EXPORT_ERROR, e, message));
            }
        };
    }

    /**
     * The writer reports each exported series UID to this listener, and each report becomes one
     * audit message with the user name and the export action.
     */
    static StatusListener createAuditSender(final RemoteAuditSender sender,
            final String username) {
        return new StatusListener() {

            @Override
            public void onMessage(final String seriesInstanceUid) {
                final AuditMessage message = AuditMessage.builder()
                        .setUsername(username)
                        .setSeriesInstanceUid(seriesInstanceUid)
                        .setAction(AuditAction.EXPORT_DICOM_ACTION)
                        .build();

                sender.sendMessage(message);
            }
        };
    }

    static String getSelectDriveTitle() {
        return SELECT_DRIVE_TITLE;
    }

    static String getSelectDriveMessage() {
        return SELECT_DRIVE_MESSAGE;
    }

    /**
     * Nesting means an input unhandled by a substate reaches its parent: cancel in selectDrive or
     * cancellableBurn ends in exportingCancelled, and error events from any state reach top.
     */
    @States(states = {
        @State(name = "waitingToStart", parent = "top"),
        @State(name = "done", parent = "top"),
        @State(name = "exporting", parent = "top"),
        @State(name = "loadSeriesData", parent = "exporting"),
        @State(name = "exportToFolder", parent = "exporting"),
        @State(name = "burnToDisk", parent = "exporting"),
        @State(name = "selectDrive", parent = "burnToDisk"),
        @State(name = "exportToBurnFolder", parent = "burnToDisk"),
        @State(name = "cancellableBurn", parent = "burnToDisk"),
        @State(name = "uncancellableBurn", parent = "burnToDisk")})
    public class StateMachine extends AbstractStateMachine {

        // Created per request in doExport and disposed in done; every step reuses it to show
        // progress and to install the current cancel target.
        DicomDirExportProgressFrame mExportProgressDialog;
        private MultiStepProgressMeter mMultiStepProgressMeter;
        // The step currently being filled: either media detection or the folder export.
        ProgressMeter mCurrentProgressMeter;
        private String mVolumeName;
        // Starts as the incoming request; after loading it is replaced by the flagged request that
        // carries the loaded items.
        DicomDirRequest mDicomExportEvent;
        // Export result kept between exportToBurnFolder and cancellableBurnEntry so the burn
        // listener gets it.
        private ExportResult<DicomDir, Version> mFileExportResult;
        // Report data for anonymized exports, null otherwise; filled while an options dialog is
        // built and read by the exporter.
        private List<ReportOrder> mReportData;

        public StateMachine(String name) throws StateMachineBuildingException {
            super(name, DebugEventRecorder.create(DebugManager.getDefault()));
        }

        // Registers folder-mode controllers in the shared set as the machine starts.
        @InitialState(init = WAITING_TO_START_STATE)
        public final void initial() {
            if (folderMode) {
                openControllers.add(DicomDirExportController.this);
            }
        }

        @FinalState
        public final void finished() {
            if (folderMode) {
                openControllers.remove(DicomDirExportController.this);
            }
        }

        // Catches error events from every state: it logs them, shows the first detail or, with
        // none, the exception message, and always ends in done.
        @StateEventHandler(state = TOP_STATE)
        public final EventStatus top(DicomDirErrorEvent errorEvent) {
            Logger.getGlobalLogger().log("da64431c-ae57-4727-9cd9-b73b097f6ab5", errorEvent.errorType,
                    errorEvent.exception, errorEvent.details);
            String desc;
            if (errorEvent.details != null && errorEvent.details.length > 0) {
                desc = errorEvent.details[0];
            } else {
                desc = errorEvent.exception.getMessage();
            }
            // No dialog can be shown before a request with a main frame has arrived.
            if (mDicomExportEvent != null && mDicomExportEvent.mainFrame != null) {
                DicomDirExportUtilities.showMessageDialog(mDicomExportEvent.mainFrame, DicomDirExportStrings.exportErrorTitle, desc);
            }
            return transitionTo(DONE_STATE);
        }

        // A DicomDirSimpleRequest is also a DicomDirRequest; a request routed to this handler
        // targets exportToFolder.
        @StateEventHandler(state = WAITING_TO_START_STATE)
        public final EventStatus startDicomExport(DicomDirRequest request) {
            return doExport(request, EXPORT_TO_FOLDER_STATE, EXPORT_DIR_SMALL_ICON, EXPORT_DIR_ICON);
        }

        // The simple-request variant targets burnToDisk with the disc icons.
        @StateEventHandler(state = WAITING_TO_START_STATE)
        public final EventStatus startDicomBurn(DicomDirSimpleRequest burnRequest) {
            return doExport(burnRequest, BURN_TO_DISK_STATE, CDR_SMALL_ICON, CDR_ICON);
        }

        // Clears per-request state before signalling, so the next request starts from empty
        // fields.
        @StateEntryHandler(state = DONE_STATE)
        public final void done() {
            dispose();
            signal(FINISHED_SIGNAL);
        }

        // Folder controllers end the machine here, while drive controllers go back to
        // waitingToStart for reuse.
        @StateSignalHandler(state = DONE_STATE, signal = FINISHED_SIGNAL)
        public final EventStatus idleFinished(Event event) {
            if (folderMode) {
                return transitionTo("finished");
            } else {
                return transitionTo(WAITING_TO_START_STATE);
            }
        }

        // Reached when a folder export succeeds; the summary dialog gets the folder path, volume
        // label, result and the request's report and image options.
        @StateEventHandler(state = EXPORTING_STATE)
        public final EventStatus exporting(DicomDirSource source) {
            mMultiStepProgressMeter.finished(); // this ensures a 100% progress after the last step is completed
            new DicomDirSummaryDialog(
                    mDicomExportEvent.mainFrame,
                    source.file.getAbsolutePath(),
                    mVolumeName,
                    source.target,
                    source.overwrite,
                    mDicomExportEvent.options.isIncludeReports(),
                    mDicomExportEvent.options.isIncludeImages());
            return transitionTo(DONE_STATE);
        }

        @StateSignalHandler(state = EXPORTING_STATE, signal = CANCEL_SIGNAL)
        public final EventStatus exportingCancelled(Event event) {
            return transitionTo(DONE_STATE);
        }

        // Whether the original request was a simple one is kept as a flag in the new request,
        // because the loaded request replaces it.
        @StateEntryHandler(state = LOAD_SERIES_DATA_STATE)
        public final void loadSeriesData() {
            doLoadSeriesData(mDicomExportEvent instanceof DicomDirSimpleRequest);
        }

        // The parameter shadows the field on purpose: the loaded request replaces the original
        // one, and its recursive flag picks burn or folder.
        @StateEventHandler(state = LOAD_SERIES_DATA_STATE)
        public final EventStatus doneLoadSeriesData(DicomDirFlaggedRequest mDicomExportEvent) {
            this.mDicomExportEvent = mDicomExportEvent;
            if (mDicomExportEvent.recursive) {
                return transitionTo(BURN_TO_DISK_STATE);
            } else {
                return transitionTo(EXPORT_TO_FOLDER_STATE);
            }
        }

        // A false result means the dialog was cancelled and the cancel signal has already been
        // sent, so returning here is enough.
        @StateEntryHandler(state = EXPORT_TO_FOLDER_STATE)
        public final void exportToFileEntry() {
            try {
                if (!getExportOptions(createExportToFolderDialog())) {
                    return;
                }
            } catch (Exception e) {
                // Any failure in the dialog or while collecting reports goes to top, which shows
                // it and ends in done.
                dispatch(new DicomDirErrorEvent(ErrorMessage.EXPORT_ERROR, e));
                return;
            }
            doExportToFolder(false);
        }

        // After the options dialog, a fresh burn folder is created and stored as the export
        // folder, then the first substate, selectDrive, is entered.
        @StateEntryHandler(state = BURN_TO_DISK_STATE)
        public final void burnToDiskEntry() {
            try {
                if (!getExportOptions(createExportToCdDialog())) {
                    return;
                }
                mDicomExportEvent.options.setExportFolder(CDBurningUtilities.createBurnFolder().getAbsolutePath());
                initToState(SELECT_DRIVE_STATE);
            } catch (IOException e) {
                dispatch(new DicomDirErrorEvent(
                        ErrorMessage.EXPORT_ERROR,
                        e,
                        DicomDirExportStrings.creatingExportFolderMessage));
            } catch (Exception e) {
                dispatch(new DicomDirErrorEvent(ErrorMessage.EXPORT_ERROR, e));
            }
        }

        // Deletes the temporary burn folder whenever burnToDisk is left, whether through success,
        // cancel or error.
        @StateExitHandler(state = BURN_TO_DISK_STATE)
        public final void burnToDiskExit() {
            CDBurningUtilities.deleteBurnFolder(mDicomExportEvent.options.getExportFolder());
        }

        @StateEntryHandler(state = SELECT_DRIVE_STATE)
        public final void selectDriveEntry() {
            showRecordableDriveSelectorDialog();
        }

        @StateSignalHandler(state = SELECT_DRIVE_STATE, signal = DRIVE_SELECTED_SIGNAL)
        public final EventStatus selectDrive(Event event) {
            return transitionTo(EXPORT_TO_BURN_FOLDER_STATE);
        }

        // Opens the detection step, clears any earlier result, then waits for media on a worker
        // thread that sends START_EXPORT_SIGNAL or CANCEL_SIGNAL.
        @StateEntryHandler(state = EXPORT_TO_BURN_FOLDER_STATE)
        public final void exportToBurnFolderEntry() {
            AtomicBoolean cancelled = showDetectingOpticalMediaDialog();
            mFileExportResult = null;
            acceptValidOpticalDisk(mDicomExportEvent.mainFrame, cancelled);
        }

        @StateSignalHandler(state = EXPORT_TO_BURN_FOLDER_STATE, signal = START_EXPORT_SIGNAL)
        public final EventStatus exportToBurnFolderStartExport(Event event) {
            // The folder export runs while staying in this state; its DicomDirSource then arrives
            // at exportToBurnFolder below.
            doExportToFolder(true);
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = EXPORT_TO_BURN_FOLDER_STATE)
        public final EventStatus exportToBurnFolder(DicomDirSource source) {
            mFileExportResult = source.target;
            return transitionTo(CANCELLABLE_BURN_STATE);
        }

        // With images included the disc gets the label from the anonymized-disc message; otherwise
        // it takes the volume label built from the items.
        @StateEntryHandler(state = CANCELLABLE_BURN_STATE)
        public final void cancellableBurnEntry() {
            String volumeName;
            if (mDicomExportEvent.options.isIncludeImages()) {
                volumeName = ExportMessages.getMessage("BurningProcessStarter.Anon.CD.Label");
            } else {
                volumeName = mVolumeName;
            }
            new DiscBurnListener(
                    DicomDirExportController.this,
                    mVolumeName,
                    volumeName,
                    mDicomExportEvent.options.getExportFolder(),
                    mExportProgressDialog,
                    mMultiStepProgressMeter,
                    mFileExportResult).startBurning();
        }

        // Sent once the burn passes the point where it can still be stopped.
        @StateSignalHandler(state = CANCELLABLE_BURN_STATE, signal = CANNOT_CANCEL_BURN_SIGNAL)
        public final EventStatus cancellableBurnCannotCancelBurn(Event event) {
            return transitionTo(UNCANCELLABLE_BURN_STATE);
        }

        @StateEntryHandler(state = UNCANCELLABLE_BURN_STATE)
        public final void uncancellableBurnEntry() {
            // The frame can no longer be closed, and clearing its cancel target removes the cancel
            // action.
            mExportProgressDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            mExportProgressDialog.setGlobalTaskName(DicomDirExportStrings.burningIsoTask);
            mExportProgressDialog.setTaskText(DicomDirExportStrings.burnStartedText);
            mExportProgressDialog.setCancellable((Cancellable) null);
        }

        // Cancel is consumed here so exportingCancelled on the parent never ends a burn that
        // cannot be stopped.
        @StateSignalHandler(state = UNCANCELLABLE_BURN_STATE, signal = CANCEL_SIGNAL)
        public final EventStatus uncancellableBurnCancelled(Event event) {
            return ReturnStatus.HANDLED;
        }

        // Helper methods.

        private EventStatus doExport(DicomDirRequest request, String nextState, String smallIcon, String icon) {
            // Sets up the shared progress frame and meter for the whole request; a request with a
            // task loads series first, otherwise it goes straight to the requested step.
            mDicomExportEvent = request;
            ImageIcon smallImageIcon = Icons.getIcon(smallIcon);
            ImageIcon largeImageIcon = Icons.getScaledIcon(icon, 24, 24);
            mExportProgressDialog = new DicomDirExportProgressFrame(
                    mDicomExportEvent.mainFrame,
                    DicomDirExportStrings.exportTitle,
                    smallImageIcon,
                    largeImageIcon);
            mMultiStepProgressMeter = new MultiStepProgressMeter(mExportProgressDialog, FULL_PROGRESS_WEIGHT);

            if (request.task != null) {
                return transitionTo(LOAD_SERIES_DATA_STATE);
            }
            return transitionTo(nextState);
        }

        // Starts the request's load task, whose listener turns success into a flagged request,
        // cancel into CANCEL_SIGNAL and failure into an error with the hint message.
        private void doLoadSeriesData(final boolean burnRequested) {
            CallListener<List<Object>> listener = new CallAdapter<List<Object>>() {

                @Override
                public void handleCancel() {
                    postSignal(CANCEL_SIGNAL);
                }

                @Override
                public void handleSuccess(List<Object> objects) {
                    postEvent(new DicomDirFlaggedRequest(
                            mDicomExportEvent.mainFrame,
                            burnRequested,
                            objects,
                            mDicomExportEvent.options,
                            null));
                }

                @Override
                public void handleException(Exception e) {
                    String errorMessage = DicomDirExportStrings.hintErrorMessage;
                    postEvent(new DicomDirErrorEvent(ErrorMessage.EXPORT_ERROR, e, errorMessage));
                }
            };
            // The returned controller becomes the frame's cancel target, so cancelling the frame
            // cancels the load task.
            TaskController task = mDicomExportEvent.task.call(listener);
            mExportProgressDialog.setCancellable(task);
            mExportProgressDialog.setGlobalTaskName(DicomDirExportStrings.loadingSeriesTask);
            mExportProgressDialog.setTaskText(DicomDirExportStrings.findingSeriesText);
            mExportProgressDialog.show();
        }

        // Shared by folder and burn exports: builds the series writer and exporter, opens the
        // export step on the meter, shows the frame and starts the export; the listener reports
        // back later.
        private void doExportToFolder(boolean burn) {
            mVolumeName = DicomDirExportUtilities.createVolumeLabel(mDicomExportEvent.items);
            DicomDirExportOptions options = mDicomExportEvent.options;
            File exportFolder = options.getExportFolder();
            DebugManager.getDefault().printTrace("====[ Exporting DICOMDIR with" + (options.isIncludeReports() ? " " : "out ")
                    + " MelvaVo, to: " + exportFolder.getPath() + " ]====");
            AbstractMainFrame mainFrame = mDicomExportEvent.mainFrame;
            // The upgrade task exists only when reports are included, and it gets its own share of
            // the meter.
            Callable<Version> upgradeTask = null;
            if (options.isIncludeReports()) {
                // Example: a folder export with reports gives the upgrade task 0.2 and the export
                // step 0.8; in a burn the task gets 0.05 and the export step 0.25.
                double weight = burn ? SMALL_STEP_WEIGHT : FOLDER_PROGRESS_WEIGHT;
                upgradeTask = DicomDirExportUtilities.createUpgradeTask(
                        mainFrame.getSession().getControlFile(),
                        mainFrame.getSession().getUpgradeUrl(),
                        exportFolder,
                        burn,
                        mDicomExportEvent.options.isIncludeViewer(),
                        mExportProgressDialog,
                        mMultiStepProgressMeter,
                        weight);
            }
            // The free space measured here is handed to the series writer.
            long spaceAvailable = SystemUtilities.getFreeDiskSpace(exportFolder.getAbsolutePath());
            DebugUtilities.printTrace("Free space is " + spaceAvailable + " bytes");
            @SuppressWarnings("rawtypes")
            CallListener listener = createExportListener(exportFolder, burn);
            try {
                DicomDirSeriesWriter seriesWriter = new DicomDirSeriesWriter(
                        "DicomDir",
                        exportFolder,
                        upgradeTask,
                        spaceAvailable,
                        DicomDirExportController.createAuditSender(mainFrame.getSession().getAuditSender(), mainFrame.getSession().getUsername()));
                // Opens the export step before the exporter is built, because the exporter
                // receives this meter.
                mCurrentProgressMeter = mMultiStepProgressMeter.advanceToNextStep(getExportToFolderWeight(burn));
                DataModelExporter<DicomDir, Version> exporter = new DataModelExporter<>(
                        mainFrame.getSession(),
                        mDicomExportEvent.items.stream().map(DataModel.class::cast).collect(Collectors.toList()),
                        Optional.ofNullable(mReportData),
                        Optional.of(options),
                        mExportProgressDialog,
                        mCurrentProgressMeter,
                        seriesWriter,
                        listener);
                mExportProgressDialog.setTitle(DicomDirExportStrings.exportTitle + mVolumeName);
                // From now on cancelling the frame cancels the exporter, whose listener then sends
                // CANCEL_SIGNAL.
                mExportProgressDialog.setCancellable(exporter);
                mExportProgressDialog.setGlobalTaskName(DicomDirExportStrings.loadingPacsImagesTask);
                mExportProgressDialog.show();
                exporter.export();
            } catch (ExportException e) {
                // Raised here only while building the writer or exporter; failures during the
                // export arrive through the listener.
                dispatch(new DicomDirErrorEvent(ErrorMessage.EXPORT_ERROR, e));
            }

        }

        // Wraps each item as a DataModel-backed SeriesHeader for the options dialogs and the
        // report lookup.
        private List<SeriesHeader> createDataModelSeriesHeaders() {
            return mDicomExportEvent.items.stream()
                    .map(item -> new DataModelDicomSource((DataModel) item))
                    .collect(Collectors.toList());
        }

        // Report retrieval runs before the dialog opens, so the dialog receives both the reports
        // and whether retrieval succeeded.
        private ExportFolderDialog createExportToFolderDialog() {
            List<SeriesHeader> sources = createDataModelSeriesHeaders();
            boolean retrieved = retrieveReports(sources);
            return new ExportFolderDialog(
                    mDicomExportEvent.mainFrame,
                    sources,
                    mReportData,
                    mDicomExportEvent.options,
                    retrieved);
        }

        private BurnToCdDvdDialog createExportToCdDialog() {
            List<SeriesHeader> sources = createDataModelSeriesHeaders();
            boolean retrieved = retrieveReports(sources);
            return new BurnToCdDvdDialog(
                    mDicomExportEvent.mainFrame,
                    sources,
                    mReportData,
                    mDicomExportEvent.options,
                    retrieved);
        }

        // Modal step shared by both export paths: it rethrows an exception the dialog stored and
        // sends CANCEL_SIGNAL when the user backed out.
        private boolean getExportOptions(OperationDialog dialog) throws Exception {
            dialog.setVisible(true);
            // Query if there's an exception.
            Optional<Exception> exception = dialog.getException();
            // This will throw the exception in the Optional if one is present.
            if (exception.isPresent()) {
                throw exception.get();
            }
            // There wasn't an exception so query the rest of the result. The export dialogs set
            // successful on cancel or close, and clear it when the export or burn is chosen.
            boolean cancelled = dialog.isSuccessful();
            // In that case the signal is sent from inside the entry handler, and the false result
            // keeps the caller from going on with the export.
            if (cancelled) {
                signal(CANCEL_SIGNAL);
            }
            return !cancelled;
        }

        // Only anonymized exports fetch reports; a failed fetch is logged, leaves no data and
        // reports false so the dialog can show it, and other exports report true with no data.
        private boolean retrieveReports(List<SeriesHeader> sources) {
            boolean retrieved = false;
            if (mDicomExportEvent.options.isAnonymized()) {
                try {
                    mReportData = ReportRetriever.retrieve(mDicomExportEvent.mainFrame, sources);
                    retrieved = true;
                } catch (ExportException e) {
                    DebugUtilities.printException("An error occured while retrieving report data", e);
                    retrieved = false;
                    mReportData = null;
                }
            } else {
                retrieved = true;
                mReportData = null;
            }
            return retrieved;
        }

        // Example: a burn uses 0.25, a folder export with reports 0.8 (the upgrade task takes the
        // other 0.2), and a folder export without reports the whole 1.0.
        private double getExportToFolderWeight(boolean burn) {
            return burn ? BURN_FOLDER_STEP_WEIGHT
                    : mDicomExportEvent.options.isIncludeReports() ?
                            BURN_PROGRESS_WEIGHT : FULL_PROGRESS_WEIGHT;
        }

        // One drive is selected at once with no prompt; with several the user picks one, and any
        // other answer cancels.
        private void showRecordableDriveSelectorDialog() {
            ImmutableList<String> driveLabels = CDBurningUtilities.getDriveLabels();
            // Guava's checkState throws IllegalStateException when no recordable drive exists, so
            // no dialog is shown.
            Preconditions.checkState(!driveLabels.isEmpty(), "Can't burn if no recordable drives.");
            if (driveLabels.size() == 1) {
                // Nothing to select.
                signal(DRIVE_SELECTED_SIGNAL);
                return;
            }
            String[] options = {ExportMessages.getMessage("DicomDirExportController.Burn.Button.Title"), ExportMessages.getMessage("DicomDirExportController.Cancel.Button.Title")};
            int selection = MultiMonitorOptionDialog.showSelectDialog(
                    mDicomExportEvent.mainFrame,
                    driveLabels,
                    0,
                    DicomDirExportController.getSelectDriveTitle(),
                    DicomDirExportController.getSelectDriveMessage(),
                    options,
                    options[0]);
            // Only a valid drive index counts as a choice; anything outside 0 to size minus 1,
            // such as the Cancel button, becomes CANCEL_SIGNAL.
            if (selection >= 0 && selection < driveLabels.size()) {
                CDBurningUtilities.selectDrive(selection);
                signal(DRIVE_SELECTED_SIGNAL);
            } else {
                signal(CANCEL_SIGNAL);
            }
        }

        // Cancelling aborts detection and sets the returned flag, which the detection thread
        // checks once waitForAcceptableMedia returns.
        private AtomicBoolean showDetectingOpticalMediaDialog() {
            final AtomicBoolean cancelled = new AtomicBoolean(false);

            mExportProgressDialog.setGlobalTaskName(DicomDirExportStrings.detectingMediaTask);
            mExportProgressDialog.setTaskText(DicomDirExportStrings.pleaseWaitText);
            mExportProgressDialog.setCancellable(new Cancellable() {

                @Override
                public void cancel() {
                    CDBurningUtilities.abort();
                    cancelled.set(true);
                    mExportProgressDialog.setTaskText(DicomDirExportStrings.cancellingDetectionText);
                }
            });
            mExportProgressDialog.show();
            // Opens the 0.1 detection step that acceptValidOpticalDisk completes.
            mCurrentProgressMeter = mMultiStepProgressMeter.advanceToNextStep(SPACE_CHECK_WEIGHT);
            return cancelled;
        }

        // Waiting for media blocks, so it runs on a ThreadCache thread, and the outcome comes back
        // only as a posted signal.
        private void acceptValidOpticalDisk(final AbstractMainFrame mainFrame, final AtomicBoolean cancelled) {
            ThreadCache.getUnderlyingThreadCache().execute(new Runnable() {

                @Override
                public void run() {
                    OpticalMedia media = DicomDirExportUtilities.waitForAcceptableMedia(mainFrame, cancelled);
                    // The wait counts as failed if the user cancelled or no disc came back; both
                    // cases post CANCEL_SIGNAL.
                    if (!cancelled.get() && media != OpticalMedia.EMPTY) {
                        String type = media.getType().getType();
                        // Fills the detection step to its full weight before the export step is
                        // opened.
                        mCurrentProgressMeter.advanceMeter(FULL_PROGRESS_WEIGHT);
                        mExportProgressDialog.setTaskText(MessageFormat.format(
                                DicomDirExportStrings.opticalMediaDetectedText,
                                type));
                        long availableSpace = DicomDirExportUtilities.getAvailableBurnSpace(
                                mDicomExportEvent.options.getExportFolder(), media);
                        DebugManager.getDefault().printTrace(type + " burning is on and free space is " + availableSpace
                                + " bytes");
                        // Posted instead of signalled because this runs on the worker thread, not
                        // in the machine's dispatch.
                        postSignal(START_EXPORT_SIGNAL);
                    } else {
                        postSignal(CANCEL_SIGNAL);
                    }
                }
            });
        }

        // Drops every per-request reference and closes the progress frame once, so a reused drive
        // controller begins the next request from empty fields.
        private void dispose() {
            mReportData = null;
            mVolumeName = null;
            mDicomExportEvent = null;
            if (mExportProgressDialog != null) {
                mExportProgressDialog.dispose();
                mExportProgressDialog = null;
            }
            mMultiStepProgressMeter = null;
            mCurrentProgressMeter = null;
        }

    }

    /** The course of one disc burn. */
    enum BurningStatus {
        NOT_STARTED, STARTED, BURNING, SUCCESS, FAILED, CANCELLED
    }
}
