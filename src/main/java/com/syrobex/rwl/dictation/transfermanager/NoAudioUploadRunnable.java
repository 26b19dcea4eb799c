/*
 * Uploads a dictation that has metadata only: it returns no audio data, and its cleanup touches
 * only the metadata store entry for its unique ID, either removing that entry or moving it to the
 * failure store. An IOException from the store becomes a TransferException that names the ID.
 */
package com.syrobex.rwl.dictation.transfermanager;

import Notification.Notifier;

import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorkflowServices5;
import com.syrobex.worklistservice.lib.WorkflowServices8;

import java.io.IOException;

public class NoAudioUploadRunnable extends AbstractUploadRunnable {

    NoAudioUploadRunnable(String uniqueId, String userName, Notifier notifier, TransferMetaData transferMetaData,
        TransferProcessListener<TransferMetaData> listener, DataStore<TransferMetaData> metaDataStore,
        WorkflowServices1 workflowServices1, WorkflowServices5 workflowServices5,
        WorkflowServices8 workflowServices8) {

        super(uniqueId, userName, transferMetaData, listener, metaDataStore, workflowServices1, workflowServices5,
            workflowServices8, notifier);
    }

    @Override
    WorklistAudioData readAudioData() throws IOException {
        // No audio stands behind this upload, so null is returned without reading any file.
        return null;
    }

    @Override
    void removeFiles() throws TransferException {

        try {
            // Removing the metadata entry marks the item as handled. If the entry stays behind, a
            // later pass could upload it again, which is why the error message warns about
            // duplicates.
            getMetaDataStore().remove(getUniqueId());

        } catch (IOException e) {
            throw new TransferException("Unable to delete the metadata file for " + getUniqueId() + "."
                + " Duplicates might be created on server side.", e);
        }
    }

    @Override
    void moveToFailureStore() throws TransferException {

        try {
            getMetaDataStore().moveToFailureStore(getUniqueId());

        } catch (IOException e) {
            throw new TransferException("Unable to move the metadata file to the failure store for " + getUniqueId(),
                e);
        }
    }
}
