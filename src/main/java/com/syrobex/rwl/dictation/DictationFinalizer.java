/*
 * Hands finished dictations, signatures and drafts to a transfer manager and retries failed
 * transfers in the background. initialize starts a pooled-thread task that cleans the stores,
 * reloads the transfer queues, and only then schedules the periodic retry on a daemon timer. The
 * finish and save methods delegate directly to the transfer manager and let its exceptions
 * propagate. shutdown stops the retry timer and then waits a bounded time for the transfer manager
 * to stop.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;
import com.syrobex.rwl.dictation.transfermanager.Supplier;
import com.syrobex.rwl.dictation.transfermanager.TransferListener;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

public class DictationFinalizer
{

    /**
     * Period, in milliseconds, between runs of restoreErrorItems on the timer.
     */
    private static final int TRANSFER_RETRY_FREQUENCY = 300000;
    /**
     * Passed to the transfer manager's shutdown; 30000 ms is 30 seconds.
     */
    private static final int SHUTDOWN_WAIT_TIMEOUT_MS = 30000;

    final TransferManager mTransferManager;
    private final Timer mTimer;

    public DictationFinalizer(TransferManager transferManager)
    {
        mTransferManager = transferManager;
        // True makes the timer thread a daemon, so pending retries do not keep the JVM running.
        mTimer = new Timer(true);
    }

    public void initialize()
    {
        Runnable cleanAndRestore = new Runnable()
        {
            @Override
            public void run()
            {
                // These run one after another on the same thread, so retries are only scheduled
                // after cleaning and restoring have finished or logged their IOException.
                cleanTransferManager();
                restoreDictations();
                scheduleUpdateTask();
            }
        };

        // Running on a pooled thread keeps initialize from blocking its caller while stores are
        // cleaned and queues are read.
        ThreadCache.getUnderlyingThreadCache().execute(cleanAndRestore);
    }

    void restoreDictations()
    {
        try {
            mTransferManager.updateTransferQueues();
        } catch (IOException e) {
            // Read failures are only logged. Unsent dictations then wait until the dictation system
            // is restarted.
            handleUpdateTransferQueuesException("Reading error occured", e);
        }
    }

    private static void handleUpdateTransferQueuesException(String message, Exception e)
    {
        String logMessage = message + " while restoring unsent dictation."
            + "We might have some unsent dictations until the dictation system is restarted.";
        DebugManager.getDefault().printException(logMessage, e);
    }

    void cleanTransferManager()
    {
        DebugManager.getDefault().printTrace("Cleaning the transfer manager stores");
        try {
            mTransferManager.cleanStores();
        } catch (IOException e) {
            // The failure is only logged; the restore step still runs afterwards.
            DebugManager.getDefault().printException(
                "Unable to clean the stores. We might have some old temporary files on disk.", e);
        }
    }

    void scheduleUpdateTask()
    {
        TimerTask updateQueue = new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the timer's own thread, alongside whatever calls other threads make on
                // the same transfer manager.
                mTransferManager.restoreErrorItems();
            }
        };
        // With a delay of 0, failed items are first re-queued immediately after the restore and then
        // every 5 minutes.
        mTimer.schedule(updateQueue, 0, TRANSFER_RETRY_FREQUENCY);
    }

    public void finishDictation(UniversalWorkflowItemId universalItemId, DictationSystemEnum dictationSystemId,
        DictationSaveData.BytesDictationSaveData saveData, boolean deleteItemOnCancel, boolean lastDictation) throws IOException,
            OutOfSpaceException, FileAccessException
    {
        // Variant for audio held in memory; the item, system and both flags are forwarded
        // unchanged.
        mTransferManager.sendReportWithAudioBytes(universalItemId, dictationSystemId, saveData.getAudioData().get(),
            deleteItemOnCancel, lastDictation);
    }

    public void finishDictation(UniversalWorkflowItemId universalItemId, DictationSystemEnum dictationSystemId,
        boolean deleteItemOnCancel, boolean lastDictation) throws IOException, OutOfSpaceException, FileAccessException
    {
        // Variant without save data; the transfer manager receives only the item, dictation system
        // and flags.
        mTransferManager.finishDictation(universalItemId, dictationSystemId, deleteItemOnCancel, lastDictation);
    }

    public void finishDictation(UniversalWorkflowItemId universalItemId, DictationSystemEnum dictationSystemId,
        DictationSaveData.FileDictationSaveData saveData, boolean deleteItemOnCancel, boolean lastDictation) throws IOException,
            OutOfSpaceException, FileAccessException
    {
        // Variant for audio stored in a file; it also forwards the report content and reviewers
        // from the save data.
        mTransferManager.sendReportWithAudioFile(universalItemId, dictationSystemId, saveData.getAudioData(),
            saveData.getReportContent(), deleteItemOnCancel, lastDictation, saveData.getReviewers());
    }

    public void finishSigning(UniversalWorkflowItemId universalItemId, DictationSystemEnum dictationSystemId,
        boolean deleteOrderOnFailedCall, boolean isLastOperation, ReportSignData signData) throws IOException,
            OutOfSpaceException, FileAccessException
    {
        mTransferManager.sign(universalItemId, dictationSystemId, deleteOrderOnFailedCall,
            isLastOperation, signData);
    }

    public void finishSavingDraft(UniversalWorkflowItemId universalItemId, boolean deleteOrderOnFailedCall,
        Supplier<WorklistDraftData> draftDataSupplier, boolean isLastOperation) throws IOException, OutOfSpaceException,
            FileAccessException
    {
        mTransferManager.saveDraft(universalItemId, deleteOrderOnFailedCall, draftDataSupplier, isLastOperation);
    }

    public Map<String, String> getPendingItems()
    {
        return mTransferManager.getPendingItems();
    }

    public void setTransferListener(TransferListener transferListener)
    {
        mTransferManager.setTransferListener(transferListener);

    }

    public void shutdown() throws TimeoutException
    {
        // Cancelling first stops any further retry runs before the transfer manager is asked to
        // shut down; a TimeoutException from that wait reaches the caller.
        mTimer.cancel();
        mTransferManager.shutdown(SHUTDOWN_WAIT_TIMEOUT_MS);
    }

    public boolean supportsBatchSending()
    {
        return mTransferManager.supportsBatchSending();
    }
}
