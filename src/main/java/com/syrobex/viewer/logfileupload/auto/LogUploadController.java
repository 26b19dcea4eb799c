/*
 * Starts a log upload from the event dispatch thread, guarded by a shared in-progress flag, and
 * can show a progress indicator during the upload. startUpload sets the flag and hands a
 * LogUploadCallListener to the executor. When the call ends, that listener clears the flag and
 * calls finishUpload, which hides the indicator and sets it back to NO_OP. Each run requires the
 * indicator to be NO_OP first.
 */
package com.syrobex.viewer.logfileupload.auto;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.UploadActivationState;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.util.Objects;

public class LogUploadController implements UploadTask {

    private final LogUploadExecutor executor;
    /**
     * Shared with LogUploadCallListener, which sets it back to false when the upload call ends.
     */
    final UploadActivationState uploadInProgress;

    private final ProgressIndicatorFactory progressIndicatorFactory;
    /**
     * NO_OP between uploads; holds the indicator that is shown until finishUpload replaces it.
     */
    private ProgressIndicator progressIndicator = ProgressIndicator.NO_OP;

    public LogUploadController(
            LogUploadExecutor executor,
            UploadActivationState uploadInProgress,
            ProgressIndicatorFactory progressIndicatorFactory) {
        this.executor = Objects.requireNonNull(executor);
        this.uploadInProgress = Objects.requireNonNull(uploadInProgress);
        this.progressIndicatorFactory = Objects.requireNonNull(progressIndicatorFactory);
    }

    @Override
    public void run(boolean showProgress, UploadResultListener resultListener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // A non-NO_OP indicator means an earlier run has not yet reached finishUpload, so calling
        // run in that window throws IllegalStateException.
        Preconditions.checkState(progressIndicator == ProgressIndicator.NO_OP);

        // If an upload is already active, no second one starts, but an indicator is still created
        // and shown below.
        if (!uploadInProgress.isActive()) {
            startUpload(resultListener);
        } else {
            DebugUtilities.printTrace("LogUploader: upload already in progress");
        }

        // The upload is handed off before show, because a modal indicator blocks inside show. With
        // an executor that reports on the event thread, finishUpload can only run after this field
        // is assigned.
        progressIndicator = showProgress ? progressIndicatorFactory.createIndicator() :
                    ProgressIndicator.NO_OP;
        progressIndicator.show();
    }

    private void startUpload(UploadResultListener resultListener) {
        DebugUtilities.printTrace("LogUploader: starting upload");

        // The flag is set before the handoff, so any run during the upload sees it as active.
        uploadInProgress.setActive(true);
        final CallListener<String> listener = createListener(resultListener);
        executor.execute(listener);
    }

    private CallListener<String> createListener(UploadResultListener resultListener) {
        return new LogUploadCallListener(this, resultListener);
    }

    /**
     * Called by the listener when the call ends. Resetting to NO_OP lets the next run pass its
     * state check.
     */
    final void finishUpload() {
        progressIndicator.hide();
        progressIndicator = ProgressIndicator.NO_OP;
    }
}
