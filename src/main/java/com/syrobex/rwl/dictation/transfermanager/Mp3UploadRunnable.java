/*
 * Uploads a converted MP3 by supplying the store-specific steps to AbstractUploadRunnable.
 * readAudioData loads the MP3 for the item's unique id and labels it audio/mp3. removeFiles
 * deletes that MP3 and then the metadata entry, and moveToFailureStore moves both to their failure
 * stores. Failures involving the MP3 or the failure-store move become a TransferException, while a
 * failed metadata removal is only logged.
 */
package com.syrobex.rwl.dictation.transfermanager;

import Notification.Notifier;

import com.google.common.io.Files;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorkflowServices5;
import com.syrobex.worklistservice.lib.WorkflowServices8;

import java.io.IOException;

public class Mp3UploadRunnable extends AbstractUploadRunnable {

    private DataStore<byte[]> mMp3SoundStore;

    Mp3UploadRunnable(
            String uniqueId,
            String pacsUsername,
            Notifier notifier,
            TransferMetaData metaData,
            TransferProcessListener<TransferMetaData> transferProcessListener,
            DataStore<TransferMetaData> metaDataStore,
            DataStore<byte[]> mp3SoundStore,
            WorkflowServices1 workflowService1,
            WorkflowServices5 workflowService5,
            WorkflowServices8 workflowService8) {
        super(
                uniqueId,
                pacsUsername,
                metaData,
                transferProcessListener,
                metaDataStore,
                workflowService1,
                workflowService5,
                workflowService8,
                notifier);
        mMp3SoundStore = mp3SoundStore;
    }

    @Override
    WorklistAudioData readAudioData() throws IOException {
        DiskStoreItem mp3Item = getMp3Item();
        // Files.toByteArray reads the whole MP3 into memory.
        return new WorklistAudioData("audio/mp3", Files.toByteArray(mp3Item.getFile()));
    }

    private DiskStoreItem getMp3Item() throws IOException {
        return mMp3SoundStore.getItem(getUniqueId());
    }

    @Override
    void removeFiles() throws TransferException {
        DiskStoreItem mp3Item;
        try {
            // If the lookup fails, the metadata entry is left in place, because the finally block
            // below is not reached.
            mp3Item = getMp3Item();
        } catch (IOException e) {
            String errorMessage = "Unable to delete the MP3 file for " + getUniqueId() + ". Duplicates may occur.";
            throw new TransferException(errorMessage, e);
        }

        DebugManager.getDefault().printTrace("Removing MP3 file " + mp3Item.getFile().getAbsolutePath());

        try {
            mMp3SoundStore.remove(mp3Item.getUniqueIdentifier());
        } catch (IOException e) {
            String errorMessage = "Unable to delete the MP3 file " +
                    mp3Item.getFile().getAbsolutePath() +
                    " for " +
                    getUniqueId() +
                    ". Duplicates may occur.";
            throw new TransferException(errorMessage, e);
        } finally {
            // Runs whether or not the MP3 removal succeeded, so the metadata entry is dropped even
            // when the audio file is left behind.
            removeFromMetaDataStore();
        }
    }

    @Override
    void moveToFailureStore() throws TransferException {
        try {
            // The MP3 is moved first; if that throws, the metadata stays in its normal store.
            mMp3SoundStore.moveToFailureStore(getUniqueId());
            getMetaDataStore().moveToFailureStore(getUniqueId());
        } catch (IOException e) {
            throw new TransferException("Unable to move " + getUniqueId() + " to the failure store.", e);
        }
    }

    private void removeFromMetaDataStore() {
        try {
            getMetaDataStore().remove(getUniqueId());
        } catch (IOException e) {
            DebugManager.getDefault().printException(
                    "Unable to remove meta data file " + getUniqueId() + ". Will need some cleanup.",
                    e);
        }
    }
}
