/*
 * Stores dictation audio, drafts and archive data together with their metadata, each pair under
 * one generated unique id that is returned to the caller. Audio entry points, whether given
 * AudioBytes or an existing WAV file, funnel into one private storeDictation. That method checks
 * free space, writes a temporary WAV named after the id into the sound store, and then writes the
 * metadata. The public overloads differ only in which sound and metadata stores they pass. Drafts
 * and archive bytes go straight to their byte and metadata stores, and the stores and id creation
 * come from AbstractSoundStoreManager.
 */
package com.syrobex.rwl.dictation.transfermanager;

import FileUtilities.FileOperations;

import Notification.Notifier;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DraftMetaData;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.ArrayUtils;

public class InteleDictationSoundStoreManager extends AbstractSoundStoreManager {

    /**
     * Headroom of 512,000 bytes required on top of the audio size before storing.
     */
    private static final int MINIMUM_METADATA_SPACE = 500 * 1024;

    public InteleDictationSoundStoreManager(
        final Notifier notifier,
        final String syrobex,
        final String version,
        final String dictation) {
        super(notifier, syrobex, version, dictation);
    }

    @Override
    public String storeDictation(
        final TransferMetaData metaData,
        final AudioBytes audioBytes)
            throws OutOfSpaceException, IOException, FileAccessException {
        // TransferMetaData pairs with the WAV sound store and the transfer metadata store.
        return storeDictation(metaData, audioBytes, getUserName(), getWavSoundStore(), getTransferMetadataStore());
    }

    @Override
    public String storeDictation(final TransferMetaData metaData, final File wavFile) throws IOException,
            OutOfSpaceException, FileAccessException {
        return storeDictation(metaData, wavFile, getUserName(), getWavSoundStore(), getTransferMetadataStore());
    }

    @Override
    public String storeDictation(
            final DictationArchiveMetadata metaData,
            final AudioBytes audioBytes) throws OutOfSpaceException, IOException, FileAccessException {
        // Archive metadata pairs with the WAV archive store and its own metadata store instead.
        return storeDictation(
            metaData,
            audioBytes,
            getUserName(),
            getWavDictationArchiveStore(),
            getDictationArchiveMetaStore());
    }

    @Override
    public String storeDictation(
            final DictationArchiveMetadata metaData,
            final File wavFile) throws IOException, OutOfSpaceException, FileAccessException {
        return storeDictation(
            metaData,
            wavFile,
            getUserName(),
            getWavDictationArchiveStore(),
            getDictationArchiveMetaStore());
    }

    @Override
    public String storeDraft(final DraftMetaData draftMetadata, final byte[] axBytes)
            throws IOException, OutOfSpaceException, FileAccessException {
        // A null argument, or empty or null bytes, throws IllegalArgumentException. The bytes are
        // written before the metadata, under the same id.
        Preconditions.checkArgument(draftMetadata != null);
        Preconditions.checkArgument(!ArrayUtils.isEmpty(axBytes));
        final String uniqueId = createUniqueId(draftMetadata.getBasicMetaData(), getUserName());
        getDraftStore().store(uniqueId, axBytes);
        getDraftMetaDataStore().store(uniqueId, draftMetadata);
        return uniqueId;
    }

    @Override
    public String storeDictationArchiveData(
        final DictationArchiveMetadata workflowMetadata,
        final byte[] axwData) throws IOException, OutOfSpaceException, FileAccessException {
        Preconditions.checkNotNull(workflowMetadata);
        Preconditions.checkArgument(!ArrayUtils.isEmpty(axwData));
        String metadataId = createUniqueId(workflowMetadata.getBasicMetaData(), getUserName());
        getDictationArchiveStore().store(metadataId, axwData);
        getDictationArchiveMetaStore().store(metadataId, workflowMetadata);
        return metadataId;
    }

    @Override
    String getStoreFolderPrefix() {
        return "InteleDictation";
    }

    private static <T extends BasicMetaDataProvider> String storeDictation(
        final T metaData,
        final File dictationFile,
        final String userName,
        final DataStore<byte[]> soundStore,
        final DataStore<T> metaDataStore) throws IOException, OutOfSpaceException, FileAccessException {
        Preconditions.checkNotNull(dictationFile);
        // Copying waits until the unique id exists so the temporary file can carry it as its name
        // prefix. The space estimate is the file's length in bytes.
        final TempFileCreator fileCreator = new TempFileCreator() {
            @Override
            public File createTempFile(final String tempId) throws IOException {
                return createTempWavFile(dictationFile, tempId);
            }
        };
        return storeDictation(
            metaData,
            (int) dictationFile.length(),
            fileCreator,
            userName,
            soundStore,
            metaDataStore);
    }

    private static <T extends BasicMetaDataProvider> String storeDictation(
        final T metaData,
        final AudioBytes audioBytes,
        final String userName,
        final DataStore<byte[]> soundStore,
        final DataStore<T> metaDataStore) throws IOException, OutOfSpaceException, FileAccessException {
        Preconditions.checkNotNull(audioBytes);
        // The raw audio byte count serves as the space estimate.
        final TempFileCreator fileCreator = new TempFileCreator() {
            @Override
            public File createTempFile(final String tempId) throws IOException {
                return createTempWavFile(audioBytes, tempId);
            }
        };
        return storeDictation(
            metaData,
            audioBytes.getAudioBytes().length,
            fileCreator,
            userName,
            soundStore,
            metaDataStore);
    }

    private static <T extends BasicMetaDataProvider> String storeDictation(
            final T metaData,
            final int neededSpace,
            final TempFileCreator fileCreator,
            final String userName,
            final DataStore<byte[]> soundStore,
            final DataStore<T> metaDataStore) throws IOException, OutOfSpaceException, FileAccessException {
        Preconditions.checkNotNull(metaData);
        Preconditions.checkNotNull(fileCreator);
        // Space is checked before any file is created, so an OutOfSpaceException leaves nothing
        // behind. For example, 1,000,000 audio bytes need at least 1,512,000 usable bytes.
        checkDiskParameters(soundStore, neededSpace);

        final String uniqueId = createUniqueId(metaData.getBasicMetaData(), userName);
        // Audio is stored before metadata, so this path never writes metadata for an id without
        // sound. If the metadata write fails, the audio stays stored under that id.
        soundStore.store(uniqueId,
            fileCreator.createTempFile(uniqueId));
        metaDataStore.store(uniqueId, metaData);
        return uniqueId;
    }

    private static void checkDiskParameters(final DataStore<?> soundStore, final int neededSpace)
            throws OutOfSpaceException, IOException, FileAccessException {
        // Compares the usable bytes on the sound store's file system against the sum; the
        // exception carries the store directory path.
        if (soundStore.checkDiskAvailability() < neededSpace + MINIMUM_METADATA_SPACE) {
            throw new OutOfSpaceException(soundStore.getFullDirectoryPath());
        }
    }

    private interface TempFileCreator {
        File createTempFile(String tempId) throws IOException;
    }

    private static File createTempWavFile(final AudioBytes audioBytes, final String fileId) throws IOException {
        // File.createTempFile needs a prefix of at least three characters and places the file in
        // the default temporary directory; DataStore.store then moves it into the store.
        final File tempFile = File.createTempFile(fileId, ".wav");
        AudioUtilities.writeAsWav(tempFile, audioBytes.getAudioFormat(), audioBytes.getAudioBytes());
        return tempFile;
    }

    /**
     * Copying keeps the caller's WAV file intact, since the store relocates whatever file it is
     * given.
     */
    private static File createTempWavFile(final File wavFile, final String fileId) throws IOException {
        final File tempFile = File.createTempFile(fileId, ".wav");
        FileOperations.copyFile(wavFile, tempFile);
        return tempFile;
    }
}
