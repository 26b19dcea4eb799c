/*
 * Converts one queued WAV recording into a tagged MP3 as a Runnable and reports the outcome to a
 * TransferProcessListener. run reports the start and ensures dictation state exists, then fetches
 * the WAV by its unique id. It then converts it, writes tags from the AudioTagsSupplier, hands the
 * MP3 to the ConversionFinalizer, deletes the WAV and reports completion. Every failure goes
 * through signalCancellation. That method bumps the failure count in the metadata file and, once
 * TransferRunnableUtils reports too many failures, moves the metadata and the WAV to their failure
 * stores. It then reports cancellation, flagged as final or retryable.
 */
package com.syrobex.rwl.dictation.transfermanager;

import Notification.Notifier;

import com.syrobex.audio.mp3.Mp3TagWriter;
import com.syrobex.audio.mp3.TagException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.IOException;

/**
 * T supplies the BasicMetaData used in listener calls and is passed whole to the tag supplier and
 * to taskCompleted.
 */
class Mp3ConversionRunnable<T extends BasicMetaDataProvider> implements Runnable {
    private final Converter mConverter;
    private final Mp3TagWriter mMp3TagWriter;
    private final DataStore<byte[]> mWavSoundStore;
    private final DataStore<T> mMetaDataSourceStore;
    private final String mUniqueId;
    private final TransferProcessListener<T> mConversionListener;
    private final String mPacsUsername;
    private final Notifier mNotifier;
    private final ConversionFinalizer mConversionFinalizer;
    private final T mMetaData;
    private final AudioTagsSupplier<T> mAudioTagsSupplier;

    public Mp3ConversionRunnable(
            String uniqueId,
            String pacsUsername,
            Notifier notifier,
            T metaData,
            TransferProcessListener<T> transferListener,
            AudioTagsSupplier<T> audioTagsSupplier,
            Converter converter,
            Mp3TagWriter mp3TagWriter,
            DataStore<byte[]> wavSoundStore,
            DataStore<T> metaDataSourceStore,
            ConversionFinalizer conversionFinalizer) {
        this.mUniqueId = uniqueId;
        this.mPacsUsername = pacsUsername;
        this.mNotifier = notifier;
        this.mMetaData = metaData;
        this.mConversionListener = transferListener;
        this.mAudioTagsSupplier = audioTagsSupplier;
        this.mConverter = converter;
        mMp3TagWriter = mp3TagWriter;
        mWavSoundStore = wavSoundStore;
        mMetaDataSourceStore = metaDataSourceStore;
        this.mConversionFinalizer = conversionFinalizer;
    }

    @Override
    public void run() {
        mConversionListener.taskStarted(
                mUniqueId,
                mMetaData.getBasicMetaData().getAllWorkflowItemIds());
        // Called before any file work, so this happens even when fetching the WAV or converting it
        // fails.
        mConversionListener.ensureDictationStateExists(
                mMetaData.getBasicMetaData().getAllWorkflowItemIds(),
                mMetaData.getBasicMetaData().isAddendum(),
                mMetaData.getBasicMetaData().isLinked(),
                false);
        DiskStoreItem wavItem = getWavItem();
        // getWavItem has already signalled cancellation, so run only needs to stop.
        if (wavItem == null) {
            return;
        }

        try {
            File mp3File = mConverter.convert(wavItem.getFile());

            mMp3TagWriter.writeTags(mp3File, mAudioTagsSupplier.get(mMetaData));

            mConversionFinalizer.finalize(mp3File);

            // The WAV is deleted only after the finalizer returns, so a failure in conversion,
            // tagging or finalizing leaves it in the store for a retry or for the failure store.
            deleteSourceFiles(wavItem);

            mConversionListener.taskCompleted(mUniqueId, mMetaData);

        } catch (TransferException e) {
            signalCancellation(e, e.getMessage());

        } catch (InterruptedException e) {
            signalCancellation(e, "Conversion to MP3 was interrupted");

        } catch (TagException e) {
            signalCancellation(e, "Unable to tag the MP3");

        } catch (Throwable e) {
            signalCancellation(e, "Unknown exception: " + e.getMessage());
        }
    }

    private void signalCancellation(Throwable e, String errorMessage) {
        String message = "Conversion failed: " + errorMessage;
        DebugManager.getDefault().printException(message, e);

        try {
            DiskStoreItem metaDataFile =
                    mMetaDataSourceStore.getItem(mUniqueId);
            // The failure count is incremented before checkTooManyFailures is consulted below; the
            // header comment always names TransferMetaData, whatever T is.
            MetaDataStoreUtils.incrementFailureCount(
                    metaDataFile,
                    TransferMetaData.class);
        } catch (IOException ex) {
            DebugUtilities.printException(
                    "Item does not exist in MetaDataStore: " + mUniqueId, ex);
        }

        String cancellationDescription = "Conversion of audio to MP3 file failed.";
        boolean isFinalFailure = false;
        if (TransferRunnableUtils.checkTooManyFailures(
                mMetaDataSourceStore,
                mUniqueId,
                mPacsUsername,
                "MP3 conversion failed.",
                e,
                mNotifier,
                mMetaData.getBasicMetaData().toString())) {
            // The metadata is moved first, then the WAV; the final flag tells the listener that no
            // retry will follow.
            TransferRunnableUtils.moveToFailureStoreAndHandleException(
                    mMetaDataSourceStore,
                    mUniqueId,
                    "convert mp3");
            TransferRunnableUtils.moveToFailureStoreAndHandleException(
                    mWavSoundStore,
                    mUniqueId,
                    "convert mp3");
            cancellationDescription += " Please see your PACS administrator.";
            isFinalFailure = true;
        } else {
            cancellationDescription += " MelvaVo will try again in a few minutes.";
        }

        mConversionListener.taskCancelled(
                mUniqueId,
                mMetaData.getBasicMetaData().getAllWorkflowItemIds(),
                cancellationDescription,
                isFinalFailure);
    }

    private DiskStoreItem getWavItem() {
        DiskStoreItem wavItem = null;
        try {
            wavItem = mWavSoundStore.getItem(mUniqueId);
        } catch (Throwable e) {
            signalCancellation(e, "Unable to get the WAV input file");
        }
        return wavItem;
    }

    private void deleteSourceFiles(DiskStoreItem wavItem) {
        try {
            // A failed removal is only logged, so the task still completes with the MP3 already
            // finalized.
            mWavSoundStore.remove(wavItem.getUniqueIdentifier());
        } catch (IOException e) {
            String message = "Unable to remove the source WAV file " +
                    wavItem.getFile().getAbsolutePath() +
                    " after the conversion of " +
                    mUniqueId +
                    ". The file will be removed when the stores are cleaned at statup";
            DebugManager.getDefault().printException(message, e);
        }
    }
}
