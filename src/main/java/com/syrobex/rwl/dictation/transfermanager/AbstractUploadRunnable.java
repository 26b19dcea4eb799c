/*
 * Uploads one stored dictation or addendum to the PACS workflow service and reports progress to a
 * transfer listener. run signals the start, makes sure a dictation state exists for the item ids,
 * reads the audio through the subclass, sends it through the newest available service interface,
 * removes the local files and signals completion. A TransferException instead raises the item's
 * failure count, moves the files to the failure store once too many failures are recorded, and
 * signals cancellation. A dictation refused with one of certain lock states is retried as an
 * addendum if it is at most 30 days old.
 */
package com.syrobex.rwl.dictation.transfermanager;

import Notification.Notifier;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.DictationParameters;
import com.syrobex.datamodels.worklist.DictationParametersBuilder;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorkflowServices5;
import com.syrobex.worklistservice.lib.WorkflowServices8;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

abstract class AbstractUploadRunnable implements Runnable {
    /**
     * When the PACS reports a lock conflict, a dictation created longer ago than this many days is
     * not converted into an addendum.
     */
    private static final int CONVERT_TO_ADDENDUM_STALENESS_DAYS = 30;
    private static final String ADDENDUM_ACTION = "addendum";
    private static final String DICTATION_ACTION = "dictation";
    private final DataStore<TransferMetaData> mMetaDataStore;
    private final WorkflowServices1 mWorkflowServices1;
    private final WorkflowServices5 mWorkflowServices5;
    private final WorkflowServices8 mWorkflowServices8;
    private final String mUniqueId;
    private final TransferMetaData mMetaData;
    private final TransferProcessListener<TransferMetaData> mUploadListener;
    private final String mPacsUsername;
    private final Notifier mNotifier;

    /**
     * workflowServices8 and workflowServices5 may be null. Upload then falls back to the next
     * older interface, and workflowServices1 is used when both are null.
     */
    AbstractUploadRunnable(final String uniqueId, final String pacsUsername, final TransferMetaData metaData,
            final TransferProcessListener<TransferMetaData> uploadListener,
            final DataStore<TransferMetaData> metaDataStore, final WorkflowServices1 workflowServices1,
            final WorkflowServices5 workflowServices5, final WorkflowServices8 workflowServices8, Notifier notifier) {
        mUniqueId = uniqueId;
        mPacsUsername = pacsUsername;
        mMetaData = metaData;
        mUploadListener = uploadListener;
        mMetaDataStore = metaDataStore;
        mWorkflowServices1 = workflowServices1;
        mWorkflowServices5 = workflowServices5;
        mWorkflowServices8 = workflowServices8;
        mNotifier = notifier;
    }

    /**
     * Subclass hooks: readAudioData supplies the audio to send, removeFiles deletes the local
     * files after success, and moveToFailureStore moves them aside once retries are exhausted.
     */
    abstract void removeFiles() throws TransferException;

    abstract void moveToFailureStore() throws TransferException;

    abstract WorklistAudioData readAudioData() throws IOException;

    @Override
    public final void run() {
        try {
            signalUploadStarted();
            BasicMetaData basicMetaData = mMetaData.getBasicMetaData();
            // Runs before the upload, so the listener has state for every item id, including
            // linked ones, whether the upload then succeeds or is cancelled.
            mUploadListener.ensureDictationStateExists(basicMetaData.getAllWorkflowItemIds(),
                    basicMetaData.isAddendum(), basicMetaData.isLinked(), false);
            upload(mMetaData);
            removeFilesAndHandleException();
            signalUploadComplete();
        } catch (final TransferException e) {
            signalCancellation(e, e.getMessage());
        }
    }

    private void signalUploadStarted() {
        mUploadListener.taskStarted(mUniqueId, mMetaData.getBasicMetaData().getAllWorkflowItemIds());
    }

    private void signalUploadComplete() {
        mUploadListener.taskCompleted(mUniqueId, mMetaData);
    }

    /**
     * A failed cleanup is only logged, so an upload that already succeeded is still reported as
     * completed.
     */
    private void removeFilesAndHandleException() {
        try {
            removeFiles();
        } catch (TransferException e) {
            DebugUtilities.printException("Unexpected exception while attempting the cleanup the temporary files.", e);
        }
    }

    final String getUniqueId() {
        return mUniqueId;
    }

    /**
     * Counts this failure on the stored metadata item before the limit check, so the current
     * failure is part of the decision. If the count cannot be updated, the error is logged and the
     * check still runs.
     */
    private void signalCancellation(final Throwable upl, final String baseMessage) {
        DebugUtilities.printException("Failed to finalize " + mUniqueId + " on the PACS. " + baseMessage, upl);

        try {
            final DiskStoreItem storeItem = mMetaDataStore.getItem(mUniqueId);

            MetaDataStoreUtils
                    .incrementFailureCount(storeItem, (TransferMetaData.class.getClass()));
        } catch (IOException e) {
            DebugUtilities.printException(
                    "signalCancellation: Unexpected exception while trying to increment the failure count.", e);
        }

        String message = baseMessage;
        boolean failedPermanently = false;
        // check if number of retries is exceeded
        final boolean tooManyFailures = TransferRunnableUtils.checkTooManyFailures(mMetaDataStore, mUniqueId,
                mPacsUsername, "Finalization failed.", upl, mNotifier, mMetaData.getBasicMetaData().toString());
        // Past the limit, the files leave the normal store and the listener is told the failure is
        // permanent. Otherwise the files stay where they are and the message promises a later
        // retry.
        if (tooManyFailures) {
            moveToFailureStoreAndHandleExceptions();
            message += " Please see your PACS administrator.";
            failedPermanently = true;
        } else {
            message += " MelvaVo will try again in a few minutes.";
        }
        mUploadListener.taskCancelled(mUniqueId, mMetaData.getBasicMetaData().getAllWorkflowItemIds(), message,
                failedPermanently);
    }

    private void moveToFailureStoreAndHandleExceptions() {
        try {
            moveToFailureStore();
        } catch (TransferException e) {
            DebugUtilities.printException("Unexpected exception while attempting to move files to the failure store", e);
        }
    }

    /**
     * Chooses the action from the addendum flag, reads the audio and sends it. Every failure
     * becomes a TransferException whose message names the action and the leading item's patient id
     * and accession number. An audio read failure also warns that duplicates may occur.
     */
    final void upload(final TransferMetaData metaData) throws TransferException {
        final String action = metaData.isAddendum() ? ADDENDUM_ACTION : DICTATION_ACTION;
        DebugManager.getDefault().printTrace("Uploading the " + action + " for : " + formatUiString(metaData));
        final WorklistAudioData audio;

        try {
            audio = readAudioData();
        } catch (IOException e) {
            throw new TransferException(createFailureToReadAudioUiString(metaData, action), e);
        }
        try {
            if (metaData.isAddendum()) {
                addAddendum(metaData, audio);
            } else {
                addDictation(metaData, audio);
            }
        } catch (WorkflowLockingException e) {
            // A lock conflict is final for an addendum. A dictation may instead be retried as an
            // addendum, and an illegal state raised by that retry is still reported under the
            // dictation action.
            final String errorString = createFailureToUploadUiString(metaData, action);
            if (metaData.isAddendum()) {
                throwUploadFailureTransferException(metaData, action, e);
            } else {
                try {
                    handleLockingExceptionDictation(metaData, audio, e, errorString);
                } catch (UploadIllegalStateException e1) {
                    throwUploadFailureTransferException(metaData, action, e1);
                }
            }
        } catch (ServiceException e) {
            throwUploadFailureTransferException(metaData, action, e);
        } catch (UploadIllegalStateException e) {
            throwUploadFailureTransferException(metaData, action, e);
        }
    }

    /**
     * Always throws, so each catch branch in upload that calls it ends with a TransferException.
     */
    private static void throwUploadFailureTransferException(final TransferMetaData metaData, final String action,
            final Exception e) throws TransferException {
        throw new TransferException(createFailureToUploadUiString(metaData, action), e);
    }

    private static String createFailureToUploadUiString(final TransferMetaData metaData, final String action) {
        return "Unable to finalize the " + action + " for " + formatUiString(metaData) + ".";
    }

    private static String createFailureToReadAudioUiString(final TransferMetaData metaData, final String action) {
        return "Unable to finalize the " + action + " for " + formatUiString(metaData) + ". Duplicates may occur.";
    }

    private static String formatUiString(final TransferMetaData metaData) {
        WorkflowItemId leadingItemId = metaData.getBasicMetaData().getLeadingItemId();
        return "patient id: " + leadingItemId.getPatientId() + " accession number: "
                + leadingItemId.getAccessionNumber();
    }

    final DataStore<TransferMetaData> getMetaDataStore() {
        return mMetaDataStore;
    }

    private void handleLockingExceptionDictation(final TransferMetaData metaData, final WorklistAudioData audio,
            final WorkflowLockingException e, final String errorString) throws TransferException,
            UploadIllegalStateException {
        final String lockState = e.getLockState();
        // Only the five lock states in this set allow a retry; any other state fails with the
        // message prepared by upload.
        if ((!ImmutableSet.of("dictated", "transcribe-locked", "transcribed", "FailedLockPreliminaryReportAvailable",
                "FailedLockFinalReportAvailable").contains(lockState))) {
            throw new TransferException(errorString, e);
        }
        DebugUtilities.printTrace("Could not send dictation to the PACS as its state on the PACS is "
                + e.getLockState() + " by " + e.getLockOwnerName() + " for " + formatUiString(metaData));

        // The cut-off is now minus 30 days in milliseconds. A dictation created 31 days ago falls
        // before it and fails, while one created 29 days ago is resent as an addendum.
        long convertDate = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(CONVERT_TO_ADDENDUM_STALENESS_DAYS);
        if (metaData.getCreationDate().getTime() < convertDate) {
            DebugUtilities.printWarning("Cannot convert dictation to an addendum as the dictation is older than "
                    + CONVERT_TO_ADDENDUM_STALENESS_DAYS + " days. " + formatUiString(metaData));
            throw new TransferException(errorString);
        }
        DebugUtilities.printTrace("Will try to upload the dictation as an addendum for " + formatUiString(metaData));
        // A ServiceException from the retry is reported under the addendum action, while an
        // UploadIllegalStateException propagates to upload.
        try {
            addAddendum(metaData, audio);
        } catch (ServiceException e1) {
            throwUploadFailureTransferException(metaData, ADDENDUM_ACTION, e1);
        }
    }

    /**
     * Prefers workflowServices8, then workflowServices5, then the legacy workflowServices1. The
     * legacy call takes only the leading item id, so metadata with linked items is rejected there.
     */
    private void addDictation(final TransferMetaData metaData, final WorklistAudioData audio) throws ServiceException,
            UploadIllegalStateException {
        final long start = System.currentTimeMillis();
        if (mWorkflowServices8 != null) {
            finishDictationWithParameters(metaData, audio, false);
        } else if (mWorkflowServices5 != null) {
            mWorkflowServices5.finishDictations(TransferMetaDataUtils.extractAllWorkflowItemIds(metaData),
                    metaData.getCreationDate(), audio, metaData.isLinked());
        } else {
            if (!metaData.getBasicMetaData().getLinkedItems().isEmpty()) {
                throw new UploadIllegalStateException(
                        "Can not finish dictation for linked orders on legacy workflow service");
            }
            mWorkflowServices1.finishDictation(metaData.getBasicMetaData().getLeadingItemId(),
                    metaData.getCreationDate(), audio);
        }
        printSendingMessage(DICTATION_ACTION, start);
    }

    /**
     * Uses the same service order as addDictation and refuses linked items on the legacy service
     * in the same way.
     */
    private void addAddendum(final TransferMetaData metaData, final WorklistAudioData audio) throws ServiceException,
            UploadIllegalStateException {
        final long started = System.currentTimeMillis();
        if (mWorkflowServices8 != null) {
            finishDictationWithParameters(metaData, audio, true);
        } else if (mWorkflowServices5 != null) {
            mWorkflowServices5.addAddenda(TransferMetaDataUtils.extractAllWorkflowItemIds(metaData),
                    metaData.getCreationDate(), audio, metaData.isLinked());
        } else {
            if (!metaData.getBasicMetaData().getLinkedItems().isEmpty()) {
                throw new UploadIllegalStateException(
                        "Can not add addendum for linked orders on legacy workflow service");
            }
            mWorkflowServices1.addAddendum(metaData.getBasicMetaData().getLeadingItemId(),
                    metaData.getCreationDate(), audio);
        }
        printSendingMessage(ADDENDUM_ACTION, started);
    }

    /**
     * Requires the basic metadata to carry a dictation system type, since its optional value is
     * read with get. The isAddendum argument, not the metadata's own flag, sets the request type,
     * which lets a locked dictation be sent as an addendum.
     */
    private void finishDictationWithParameters(final TransferMetaData metaData, final WorklistAudioData audio,
            boolean isAddendum) throws ServiceException {
        DictationParameters dictationParameters = DictationParametersBuilder.builder()
                .withDictationSystemType(metaData.getBasicMetaData().getDictationSystemType().get())
                .isLinked(metaData.isLinked())
                .isAddendum(isAddendum).build();
        mWorkflowServices8.finishDictationsWithParameters(TransferMetaDataUtils.extractAllWorkflowItemIds(metaData),
                metaData.getCreationDate(), audio, dictationParameters);
    }

    /**
     * Logs the milliseconds elapsed since started, measured when the service call has returned.
     */
    private void printSendingMessage(final String action, final long started) {
        DebugUtilities.printTrace(">> Sending " + action + " took: " + (System.currentTimeMillis() - started) + " ms");
    }
}
