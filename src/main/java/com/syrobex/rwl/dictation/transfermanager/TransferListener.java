/*
 * Receives transfer progress, each callback keyed by the workflow item ids involved. It gets start
 * and completion for audio, archive data, reports and draft saves, a start for conversion, error
 * and fatal error with a display message, and a request to ensure dictation state exists.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.datamodels.worklist.WorkflowItemId;

import java.util.List;

public interface TransferListener {
    void conversionStarted(List<WorkflowItemId> ids);
    void audioUploadStarted(List<WorkflowItemId> ids);
    void dictationArchiveDataUploadStarted(List<WorkflowItemId> ids);
    void reportUploadStarted(List<WorkflowItemId> ids);
    void ensureDictationStateExists(List<WorkflowItemId> ids, boolean isAddendum, boolean isLinked, boolean isBatched);
    void audioUploadCompleted(List<WorkflowItemId> ids);
    void dictationArchiveDataUploadCompleted(List<WorkflowItemId> ids);
    void reportUploadCompleted(List<WorkflowItemId> ids);
    void saveDraftSaveStarted(List<WorkflowItemId> ids);
    void saveDraftSaveCompleted(List<WorkflowItemId> ids);
    void error(List<WorkflowItemId> ids, String displayMessage);
    void fatalError(List<WorkflowItemId> ids, String displayMessage);
}
