/*
 * Bridges live-upload capture callbacks to a LiveDictationListener for one workflow item. A failed
 * action state is handed to the Swing event thread. There it is matched against the job given to
 * setJob and reported either as a draft-request failure or as a job failure, depending on the flag
 * set by draftRequested. An arriving draft clears that flag and is forwarded on the event thread.
 * setJob must be called before a failure arrives, otherwise the failure is only logged.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalUtilities;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictationListener;
import com.mmodal.cds.capture.IAction;
import com.mmodal.cds.capture.ICaptureJob;
import com.mmodal.cds.capture.IEditStreamLiveUploadAction;
import com.mmodal.cds.capture.IEditStreamLiveUploadActionListener;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

public class LiveActionListener implements IEditStreamLiveUploadActionListener
{
    final LiveDictationListener mDictationListener;
    final UniversalWorkflowItemId mUniversalItemId;
    private volatile ICaptureJob mCaptureJob;
    /**
     * Cleared both in draftAvailable on the caller's thread and in handleFailState on the event
     * thread, hence atomic rather than a plain boolean.
     */
    private AtomicBoolean mDraftRequested;

    public LiveActionListener(final LiveDictationListener dictationListener, final UniversalWorkflowItemId universalItemId) {
        mDictationListener = dictationListener;
        mUniversalItemId = universalItemId;
        mDraftRequested = new AtomicBoolean(false);
        mCaptureJob = null;
    }

    @Override
    public void stateChanged(final IAction iAction) {
        final int state = iAction.getState();
        DebugUtilities.printTrace(String.format("M*Modal notified us with the state changed: [%s] capture internal ID [%s] state [%s].", iAction.getDisplayName(), iAction.getJobId(), MultiModalUtilities.actionStateToString(state)));
        // Only FAILED is acted on; every other state is just logged. The job ID is read inside the
        // lambda, so it is taken when the event thread runs, not now.
        if (state == IAction.ActionState.FAILED.intValue()) {
            SwingUtilities.invokeLater(() -> handleFailState(iAction.getJobId(), "Received failed action from M*Modal"));
        }
    }

    final void handleFailState(final String captureJobId, final String failReason) {
        // The flag is cleared first, before the job checks, so even a failure ignored below ends
        // the wait for a draft. Example: draftRequested(true), then a failure for another job ID
        // reports nothing, and a later failure for the active job goes to jobFailed.
        final boolean draftRequested = mDraftRequested.getAndSet(false);
        if (mCaptureJob == null) {
            DebugUtilities.printError("We should have an active capture internal set in the M*Modal live action listener. " + "Not handling the failed action received from M*Modal.");
            return;
        }
        if (!mCaptureJob.getJobId().equals(captureJobId)) {
            DebugUtilities.printError("The capture internal ID received is not the one corresponding to the active job. " + "Expected capture internal ID: " + mCaptureJob.getJobId() + ", but got: " + captureJobId);
            return;
        }
        final String externalId = mCaptureJob.getExternalId();
        // One failure is routed to one of two listener calls: draftRequestFailed if a draft was
        // pending, jobFailed otherwise.
        if (draftRequested) {
            DebugUtilities.printTrace(String.format("Got a failure for the current capture: [%s] while waiting for draft.", captureJobId));
            this.mDictationListener.draftRequestFailed(this.mUniversalItemId, externalId, failReason);
        }
        else {
            DebugUtilities.printTrace(String.format("Got a failure for the current capture: [%s].", captureJobId));
            this.mDictationListener.jobFailed(this.mUniversalItemId, externalId, failReason);
        }
    }

    public void draftAvailable(final IEditStreamLiveUploadAction iEditStreamLiveUploadAction, final String s) {
        final String externalId = iEditStreamLiveUploadAction.getExternalId();
        DebugUtilities.printDebug("M*Modal Draft available for external ID " + externalId);
        // Clearing the flag here, before the hand-off, means a failure after a delivered draft is
        // reported as a job failure.
        mDraftRequested.set(false);
        SwingUtilities.invokeLater(() -> mDictationListener.draftAvailable(mUniversalItemId, externalId, s));
    }

    @Override
    public void jobReady(final IEditStreamLiveUploadAction iEditStreamLiveUploadAction, final String s) {
        DebugUtilities.printDebug("Capture job ready for external ID [" + iEditStreamLiveUploadAction.getExternalId() + "] and internal id [" + s + "].");
    }

    public void waitingForDraft(final IEditStreamLiveUploadAction iEditStreamLiveUploadAction) {
        DebugUtilities.printDebug("Waiting for M*Modal draft for external ID " + iEditStreamLiveUploadAction.getExternalId());
    }

    /**
     * handleFailState compares incoming job IDs against the job set here; volatile so the event
     * thread sees the latest value.
     */
    public void setJob(final ICaptureJob job) {
        mCaptureJob = job;
    }

    public void draftRequested(final boolean draftRequested) {
        mDraftRequested.set(draftRequested);
    }
}
