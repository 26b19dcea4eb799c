/*
 * Stores dictations as metadata only, with no audio, in store folders prefixed "NoAudio". The two
 * TransferMetaData store methods accept an audio argument only when it is null. Both then go
 * through one private method, which builds an ID from the basic metadata and the user name and
 * writes the metadata under that ID. Every dictation archive overload throws
 * UnsupportedOperationException. Drafts keep their bytes and their metadata under one shared ID.
 * The clean hooks pass each audio and archive store to cleanStore with an empty list, while
 * cleaning the audio metadata store does nothing.
 */
package com.syrobex.rwl.dictation.transfermanager;

import Notification.Notifier;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DraftMetaData;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

public class NoAudioSoundStoreManager extends AbstractSoundStoreManager {

    public NoAudioSoundStoreManager(Notifier notifier, String userName, String password, String rootFolder) {
        super(notifier, userName, password, rootFolder);
    }

    @Override
    public String storeDictation(DictationArchiveMetadata metaData, AudioBytes audioData) {
        // Archive metadata is not supported here, so a caller gets UnsupportedOperationException
        // rather than a silent no-op; the other two archive overloads behave the same way.
        throw new UnsupportedOperationException();
    }

    @Override
    public String storeDictation(DictationArchiveMetadata metaData, File audioData) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String storeDictationArchiveData(DictationArchiveMetadata metaData, byte[] archiveData) {
        throw new UnsupportedOperationException();
    }

    /**
     * Stores the dictation without its audio data.
     */
    @Override
    public String storeDictation(TransferMetaData metaData, AudioBytes audioBytes)
        throws OutOfSpaceException, IOException, FileAccessException {

        // A non-null audio argument fails with IllegalArgumentException, so a caller that passes
        // audio by mistake finds out instead of having it dropped.
        Preconditions.checkArgument(audioBytes == null, "audioTransferInformation must be null when not storing audio");
        return storeDictation(metaData);
    }

    /**
     * Stores the dictation without its audio data.
     */
    @Override
    public String storeDictation(TransferMetaData transferData, File audioFile)
        throws OutOfSpaceException, IOException, FileAccessException {

        Preconditions.checkArgument(audioFile == null, "audioFile must be null when not storing audio");
        return storeDictation(transferData);
    }

    /**
     * Shared body of both public TransferMetaData overloads. A null argument is rejected with
     * NullPointerException, and the returned ID is the key under which the metadata was written,
     * so the caller can refer to the item later.
     */
    private String storeDictation(TransferMetaData transferData) throws IOException {
        Preconditions.checkNotNull(transferData, "metaData cannot be null");

        // Use the user name in the unique ID
        final String uniqueId = createUniqueId(transferData.getBasicMetaData(), getUserName());

        // Save the meta data file
        getTransferMetadataStore().store(uniqueId, transferData);

        return uniqueId;
    }

    @Override
    String getStoreFolderPrefix() {
        return "NoAudio";
    }

    @Override
    public String storeDraft(DraftMetaData draftMetaData, byte[] draftNotificationBytes)
            throws IOException, OutOfSpaceException, FileAccessException {
        // Use the user name in the unique ID
        final String uniqueId = createUniqueId(draftMetaData.getBasicMetaData(), getUserName());
        // The draft bytes and the draft metadata are written under the same ID, so the two entries
        // can be found together.
        getDraftStore().store(uniqueId, draftNotificationBytes);
        getDraftMetaDataStore().store(uniqueId, draftMetaData);
        return uniqueId;
    }

    @Override
    protected void cleanAudioMetaDataStore() throws IOException {
        // no-op in this implementation
    }

    @Override
    protected void cleanWavStore() throws IOException {
        // This store and the other audio and archive stores are each cleaned with an empty list
        // and the notifier, because this class writes no entries of its own to them.
        cleanStore(getWavSoundStore(), Collections.emptyList(), getNotifier());
    }

    @Override
    protected void cleanMp3Store() throws IOException {
        cleanStore(getMp3SoundStore(), Collections.emptyList(), getNotifier());
    }

    @Override
    protected void cleanDicationArchiveDataStore() throws IOException {
        cleanStore(getDictationArchiveStore(), Collections.emptyList(), getNotifier());
    }

    @Override
    protected void cleanMp3DictationArchiveDataStore() throws IOException {
        cleanStore(getMp3DictationArchiveStore(), Collections.emptyList(), getNotifier());
    }

    @Override
    protected void cleanWavDictationArchiveDataStore() throws IOException {
        cleanStore(getWavDictationArchiveStore(), Collections.emptyList(), getNotifier());
    }
}
