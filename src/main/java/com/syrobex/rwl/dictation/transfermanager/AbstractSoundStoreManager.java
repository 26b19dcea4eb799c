/*
 * Builds and owns a fixed set of disk-backed stores for one PACS identifier and user. The stores
 * hold raw WAV and MP3 audio with their transfer metadata, drafts with draft metadata, archived
 * dictation data (zip, WAV, MP3) with archive metadata, and signed report metadata. Subclasses
 * supply the folder prefix and the storing of audio, drafts and archive data. This class stores
 * signed reports and generates the unique ids that key items across related stores. cleanUp pairs
 * each store with its related stores and deletes items with no counterpart, after first letting
 * each counterpart be restored from its failure store.
 */
package com.syrobex.rwl.dictation.transfermanager;

import DataStructures.CollectionUtilities;

import FileUtilities.FileNaming;

import Notification.NotificationType;
import Notification.Notifier;

import StringUtilities.StringJoin;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveStoreUtils;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DraftMetaData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * All stores share the PACS identifier, user name and root and differ only in folder and
 * extension. Cleanup matches items in related stores by the same unique id.
 */
public abstract class AbstractSoundStoreManager {
    private static final String MP3_DIRECTORY = "mp3";

    private final DataStore<byte[]> mDraftStore;
    private final DataStore<DraftMetaData> mDraftMetaDataStore;
    private final DataStore<byte[]> mWavSoundStore;
    private final DataStore<byte[]> mMp3SoundStore;
    private final DataStore<TransferMetaData> mTransferMetaDataStore;
    private final DataStore<byte[]> mWavDictationArchiveStore;
    private final DataStore<byte[]> mMp3DictationArchiveStore;
    private final DataStore<byte[]> mDictationArchiveStore;
    private final DataStore<DictationArchiveMetadata> mDictationArchiveMetadataStore;
    private final DataStore<ReportMetaData> mSigningStore;

    private final String mPacsIdentifier;
    private final String mUserName;
    private final Notifier mNotifier;

    public AbstractSoundStoreManager(final Notifier notifier, final String pacsIdentifier, final String userName,
            final String rootDirectory) {
        mNotifier = notifier;
        mPacsIdentifier = pacsIdentifier;
        mUserName = userName;
        // A null root falls back to the JVM user.home property, so the stores are then created
        // under the user's home folder.
        final String fileSystemRoot = rootDirectory == null ? System.getProperty("user.home") : rootDirectory;
        // getStoreFolderPrefix is reached from here, during superclass construction.
        // Implementations must therefore return a value that does not depend on subclass instance
        // fields, which are not yet assigned at this point.
        mWavSoundStore = new DataStore<byte[]>(DictationArchiveStoreUtils.createByteDataStreamSerializer(),
                mPacsIdentifier, mUserName, getPrefixedFolder("wav"), "wav", fileSystemRoot);

        mMp3SoundStore = new DataStore<byte[]>(DictationArchiveStoreUtils.createByteDataStreamSerializer(),
                mPacsIdentifier, mUserName, getPrefixedFolder(MP3_DIRECTORY), "mp3", fileSystemRoot);

        // The archive audio stores reuse the wav and mp3 extensions of the plain sound stores, so
        // the two kinds are kept apart by folder only.
        mWavDictationArchiveStore = new DataStore<byte[]>(DictationArchiveStoreUtils.createByteDataStreamSerializer(),
                mPacsIdentifier, mUserName, getPrefixedFolder("wavDictationArchiveData"), "wav",
                fileSystemRoot);

        mMp3DictationArchiveStore = new DataStore<byte[]>(DictationArchiveStoreUtils.createByteDataStreamSerializer(),
                mPacsIdentifier, mUserName, getPrefixedFolder("mp3DictationArchiveData"), "mp3",
                fileSystemRoot);

        mDraftStore = DictationArchiveStoreUtils.createDictationArchiveStore(mPacsIdentifier, mUserName,
                getPrefixedFolder("draft"), fileSystemRoot, "archive");

        mDictationArchiveStore = DictationArchiveStoreUtils.createDictationArchiveStore(mPacsIdentifier, mUserName,
                getPrefixedFolder("zipDictationArchive"), fileSystemRoot, "zip");

        mTransferMetaDataStore = TransferMetaDataUtils.createMetaDataStore(mPacsIdentifier, mUserName,
                getPrefixedFolder("metadata"), fileSystemRoot);

        mSigningStore = ReportMetaDataUtils.createMetaDataStore(mPacsIdentifier, mUserName,
                getPrefixedFolder("signing"), fileSystemRoot);

        mDraftMetaDataStore = DictationArchiveStoreUtils.createDraftMetadataStore(mPacsIdentifier, mUserName,
                getPrefixedFolder("draftMetadata"), fileSystemRoot);

        mDictationArchiveMetadataStore = DictationArchiveStoreUtils.createDicationArchiveMetadataStore(mPacsIdentifier,
                mUserName, getPrefixedFolder("dictationArchiveMetadata"),
                fileSystemRoot);
    }

    public abstract String storeDictation(TransferMetaData metaData, AudioBytes audioBytes) throws OutOfSpaceException,
            IOException, FileAccessException;

    public abstract String storeDictation(DictationArchiveMetadata metaData, AudioBytes audioBytes)
            throws OutOfSpaceException, IOException, FileAccessException;

    public abstract String storeDictation(TransferMetaData metaData, final File audioFile) throws IOException,
            OutOfSpaceException, FileAccessException;

    public abstract String storeDictation(DictationArchiveMetadata metaData, final File audioFile) throws IOException,
            OutOfSpaceException, FileAccessException;

    public abstract String storeDraft(DraftMetaData metaData, byte[] data) throws IOException, OutOfSpaceException,
            FileAccessException;

    public abstract String storeDictationArchiveData(DictationArchiveMetadata dictationArchiveData, byte[] data)
            throws IOException, OutOfSpaceException, FileAccessException;

    /**
     * The id comes from the metadata's leading item and stored creation date rather than the
     * current time, so storing the same report metadata again for this user yields the same id.
     */
    public final String storeSignedReport(final ReportMetaData metaData) throws IOException {
        final String uniqueId = createUniqueId(metaData.getBasicMetaData(), getUserName());
        mSigningStore.store(uniqueId, metaData);
        return uniqueId;
    }

    /**
     * Removes the items of each store that have no associated item in their related stores.
     * 
     * @throws IOException
     */
    public void cleanUp() throws IOException {
        // Metadata stores are checked against their data stores first and get no notifier, so
        // their orphans are only traced. The data stores are then checked against the metadata
        // that remains, and their orphans are reported as major notifications. An IOException from
        // any pass skips all later passes.
        cleanDraftMetadataStore();
        cleanDraftStore();
        cleanDictationArchiveMetadataStore();
        cleanDicationArchiveDataStore();
        cleanMp3DictationArchiveDataStore();
        cleanWavDictationArchiveDataStore();
        cleanAudioMetaDataStore();
        cleanWavStore();
        cleanMp3Store();
    }

    protected void cleanAudioMetaDataStore() throws IOException {
        // Transfer metadata is kept if either the MP3 or the WAV sound store holds, or can
        // restore, an item with the same id.
        cleanStore(getTransferMetadataStore(),
                CollectionUtilities.finalList(new DataStore<?>[] { getMp3SoundStore(), getWavSoundStore() }), null);

    }

    protected void cleanDraftMetadataStore() throws IOException {
        cleanStore(getDraftMetaDataStore(),
                CollectionUtilities.finalList(new DataStore<?>[] { getDraftStore() }), null);
    }

    protected void cleanDictationArchiveMetadataStore() throws IOException {
        // Archive metadata is kept if any one of the zip, MP3 or WAV archive stores holds, or can
        // restore, the id.
        cleanStore(getDictationArchiveMetaStore(),
                CollectionUtilities.finalList(new DataStore<?>[] { getDictationArchiveStore(),
                        getMp3DictationArchiveStore(), getWavDictationArchiveStore() }), null);
    }

    protected void cleanWavStore() throws IOException {
        cleanStore(getWavSoundStore(), Collections.singletonList(getTransferMetadataStore()), mNotifier);
    }

    protected void cleanMp3Store() throws IOException {
        cleanStore(getMp3SoundStore(), Collections.singletonList(getTransferMetadataStore()), mNotifier);
    }

    protected void cleanDraftStore() throws IOException {
        cleanStore(getDraftStore(), Collections.singletonList(getDraftMetaDataStore()), mNotifier);
    }

    protected void cleanDicationArchiveDataStore() throws IOException {
        cleanStore(getDictationArchiveStore(), Collections.singletonList(getDictationArchiveMetaStore()), mNotifier);
    }

    protected void cleanMp3DictationArchiveDataStore() throws IOException {
        cleanStore(getMp3DictationArchiveStore(), Collections.singletonList(getDictationArchiveMetaStore()),
                mNotifier);
    }

    protected void cleanWavDictationArchiveDataStore() throws IOException {
        cleanStore(getWavDictationArchiveStore(), Collections.singletonList(getDictationArchiveMetaStore()),
                mNotifier);
    }

    /**
     * Walks every item of dataStore and deletes each one for which no store in otherStores has or
     * can restore an item with the same unique id. With an empty otherStores list, every item is
     * deleted. A failed delete is rethrown with the store name and item id, which ends the walk,
     * and items already removed stay removed.
     */
    static void cleanStore(final DataStore<?> dataStore, final List<? extends DataStore<?>> otherStores,
            final Notifier notifier) throws IOException {
        // go through all items in the store and delete the ones without
        // a corresponding item in the other stores
        for (final DiskStoreItem item : dataStore.getItems()) {
            // restore items from the associated failure stores if needed.
            if (!checkAndRestore(item, otherStores)) {
                final String message = dataStore.getFileExtension() + " file " + item.getUniqueIdentifier()
                        + " does not have any associated " + getExtensionList(otherStores) + " file."
                        + " Removing it from the store " + dataStore.getDirectoryName();
                // With a notifier, the orphan is reported once per item id as a major internal
                // notification and also logged as an error. Without one, it is only traced.
                if (notifier != null) {
                    notifier.notifyMajorOnlyOnce(item.getUniqueIdentifier(), message, NotificationType.INTERNAL,
                            "RADIOLOGIST_WORKLIST_1");
                    DebugManager.getDefault().printError(message);
                } else {
                    DebugManager.getDefault().printTrace(message);
                }
                try {
                    dataStore.remove(item.getUniqueIdentifier());
                } catch (IOException e) {
                    throw new IOException("Unable to delete the " + dataStore.getFileExtension() + " file "
                            + item.getUniqueIdentifier() + " while cleaning the store " + dataStore.getDirectoryName(),
                            e);
                }
            }
        }
    }

    protected Notifier getNotifier() {
        return mNotifier;
    }

    /**
     * Joins the stores' extensions for the log message, in list order; for example, stores with
     * extensions mp3 and wav give "mp3, wav".
     */
    private static String getExtensionList(final List<? extends DataStore<?>> stores) {
        final List<String> extensionList = Lists.newArrayList();
        for (final DataStore<?> store : stores) {
            extensionList.add(store.getFileExtension());
        }
        return StringJoin.collectionJoin(extensionList, ", ");
    }

    /**
     * Tries the related stores in list order. For each one, any copy in that store's failure store
     * is restored first and then the item is fetched, and the first store where both calls succeed
     * returns true. A FileNotFoundException moves on to the next store, while any other
     * IOException propagates to the caller.
     */
    private static boolean checkAndRestore(final DiskStoreItem item, final List<? extends DataStore<?>> otherStores)
            throws IOException {
        for (final DataStore<?> store : otherStores) {
            try {
                store.restoreFromFailureStore(item.getUniqueIdentifier());
                store.getItem(item.getUniqueIdentifier());
                return true;
            } catch (final FileNotFoundException e) {
                // Ignore this file does not exist in this store.
            }
        }
        return false;
    }

    /**
     * The returned prefix is the parent of every store folder; for example, prefix p gives p/wav,
     * p/mp3, p/draft and so on where the separator is a slash.
     */
    abstract String getStoreFolderPrefix();

    private String getPrefixedFolder(final String folder) {
        return getStoreFolderPrefix() + File.separator + folder;
    }

    public DataStore<byte[]> getWavSoundStore() {
        return mWavSoundStore;
    }

    public DataStore<byte[]> getWavDictationArchiveStore() {
        return mWavDictationArchiveStore;
    }

    public DataStore<byte[]> getMp3DictationArchiveStore() {
        return mMp3DictationArchiveStore;
    }

    public DataStore<TransferMetaData> getTransferMetadataStore() {
        return mTransferMetaDataStore;
    }

    public DataStore<byte[]> getMp3SoundStore() {
        return mMp3SoundStore;
    }

    public DataStore<byte[]> getDraftStore() {
        return mDraftStore;
    }

    public DataStore<DraftMetaData> getDraftMetaDataStore() {
        return mDraftMetaDataStore;
    }

    public DataStore<byte[]> getDictationArchiveStore() {
        return mDictationArchiveStore;
    }

    public DataStore<DictationArchiveMetadata> getDictationArchiveMetaStore() {
        return mDictationArchiveMetadataStore;
    }

    public DataStore<ReportMetaData> getSigningStore() {
        return mSigningStore;
    }

    protected String getUserName() {
        return mUserName;
    }

    static String createUniqueId(final BasicMetaData metaData, final String userName) {
        return createUniqueId(metaData.getLeadingItemId(), userName, metaData.getCreationDate());
    }

    /**
     * Stamps the id with the current time, so two calls for the same item and user get different
     * ids only when they fall in different milliseconds.
     */
    static String createUniqueId(final WorkflowItemId itemId, final String userName) {
        return createUniqueId(itemId, userName, new Date().getTime());
    }

    /**
     * Joins accession number, patient id and user name with underscores and ends them with one
     * more underscore. Invalid file-name characters are escaped in that part only, and the time is
     * then appended as 17 digits from year to millisecond in the default time zone. For example,
     * accession A1, patient P7 and user u give the raw part A1_P7_u_ followed by the stamp.
     */
    private static String createUniqueId(final WorkflowItemId itemId, final String userName, final long time) {
        final String delimiter = "_";
        final String rawName = itemId.getAccessionNumber() + delimiter + itemId.getPatientId() + delimiter + userName
                + delimiter;
        final DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return FileNaming.escapeInvalidCharacters(rawName) + format.format(time);
    }
}
