/*
 * Defines the entry points for queuing dictation work for transfer: finishing a dictation, sending
 * a report with an audio file or with raw audio bytes, signing, and saving a draft. Each takes a
 * universal workflow item id with addendum and linked flags and can fail with IO, out-of-space or
 * file-access errors. Queue upkeep is separate: updateTransferQueues and restoreErrorItems return
 * how many items they added, and cleanStores works on the stores. A TransferListener is registered
 * for progress callbacks, getPendingItems returns the waiting items as a string map, and start and
 * shutdown bound the manager's working life, shutdown taking a timeout in seconds and declaring
 * TimeoutException.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.dictation.ReportSignData;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public interface TransferManager {
    void finishDictation(UniversalWorkflowItemId itemId, DictationSystemEnum dictationSystem, boolean isAddendum, boolean isLinked) throws IOException, OutOfSpaceException, FileAccessException;
    void sendReportWithAudioFile(UniversalWorkflowItemId itemId, DictationSystemEnum dictationSystem, Optional<File> audioFile, Optional<ReportContent> reportText, boolean isAddendum, boolean isLinked, Optional<ResidentWorkflowReviewers> reviewers) throws IOException, OutOfSpaceException, FileAccessException;
    @Deprecated
    void sendReportWithAudioBytes(UniversalWorkflowItemId itemId , DictationSystemEnum dictationSystem, AudioBytes audioBytes, boolean isAddendum, boolean isLinked) throws IOException, OutOfSpaceException, FileAccessException;
    void sign(UniversalWorkflowItemId itemId, DictationSystemEnum dictationSystem, boolean isAddendum, boolean isLinked, ReportSignData reportSignData) throws IOException, OutOfSpaceException, FileAccessException;
    void saveDraft(UniversalWorkflowItemId itemId, boolean isAddendum, Supplier<WorklistDraftData> imageDataWriterSupplier, boolean isLinked) throws IOException, OutOfSpaceException, FileAccessException;
    /**
     * Updates the transfer queues.
     *
     * @return The number of items added to the Transfer Queue.
     * @throws IOException
     *             If an IO error occurs.
     */
    int updateTransferQueues() throws IOException;

    /**
     * Restores failed items to the transfer queue.
     *
     * @return The number of items added to transfer
     */
    int restoreErrorItems();

    /**
     * Cleans up the stores.
     */
    void cleanStores() throws IOException;

    void setTransferListener(TransferListener transferListener);
    boolean supportsBatchSending();

    Map<String, String> getPendingItems();

    void start();
    void shutdown(int timeoutInSeconds) throws TimeoutException;
}
