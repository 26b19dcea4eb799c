/*
 * Connects the worklist data service to a NoAudioSoundStoreManager and supplies the runnables that
 * the base transfer manager uses for conversion, upload and drafts. The items waiting for
 * conversion are those in the transfer metadata store, and conversion uses the default runnable.
 * Upload uses NoAudioUploadRunnable together with whichever workflow services the base class
 * holds. Every dictation archive runnable factory throws UnsupportedOperationException.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DraftMetaData;

import java.io.IOException;
import java.util.List;

public class NoAudioTransferManager extends AbstractTransferManager {

    public NoAudioTransferManager(WorklistDataService worklistDataService) {
        // The null folder name is passed through to the store manager; the two-argument
        // constructor lets tests pick a different folder.
        this(worklistDataService, null);
    }

    @VisibleForTesting
    NoAudioTransferManager(WorklistDataService worklistDataService, String overrideDataFolderName) {
        super(worklistDataService, new NoAudioSoundStoreManager(worklistDataService.getNotifier(),
                worklistDataService.getPacsIdentifier(), worklistDataService.getUser().getUsername(),
                overrideDataFolderName));
    }

    @Override
    List<DiskStoreItem> getAudioConversionItems() throws IOException {
        // There are no audio files, so the metadata items themselves make up the list of work for
        // conversion.
        return getStoreManager().getTransferMetadataStore().getItems();
    }

    @Override
    Runnable createAudioConversionRunnable(String fileId, TransferMetaData transferMetaData) {
        return new DefaultConversionRunnable<>(fileId, transferMetaData, createAudioConversionListener());
    }

    @Override
    Runnable createAudioUploadRunnable(String fileId, TransferMetaData transferMetaData) {
        // Any workflow service that is absent is passed as null through orNull, so the runnable
        // has to cope with any of the three being missing.
        return new NoAudioUploadRunnable(fileId, getWorklistDataService().getUser().getUsername(),
                getWorklistDataService().getNotifier(), transferMetaData, createAudioUploadListener(),
                getStoreManager().getTransferMetadataStore(), getWorkflowServices1().orNull(),
                getWorkflowServices5().orNull(), getWorkflowServices8().orNull());
    }

    @Override
    Runnable createDraftUploadRunnable(String uniqueId, DraftMetaData draftMetaData) {
        return AbstractTransferManager.TransferManagerUtils.createDraftUploadRunnable(uniqueId, draftMetaData, this);
    }

    @Override
    Runnable createDictationArchiveConversionRunnable(String fileId, DictationArchiveMetadata archiveMetaData) {
        throw new UnsupportedOperationException();
    }

    @Override
    Runnable createDictationArchiveUploadRunnable(String fileId, DictationArchiveMetadata archiveMetaData) {
        throw new UnsupportedOperationException();
    }

    @Override
    Runnable createDictationArchiveCreationRunnable(String fileId, DictationArchiveMetadata archiveMetaData) {
        throw new UnsupportedOperationException();
    }
}
