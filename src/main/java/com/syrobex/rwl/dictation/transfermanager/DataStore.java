/*
 * Pairs a DiskStore with a StoreSerializer so typed items can be written and read as files, and
 * gives each main store a sibling failure store. The public constructor builds the directory name
 * syrobex/version/dictation and a failure store in its "failures" subdirectory. The failure store
 * has no failure store of its own, so failure-only operations on it throw IllegalStateException.
 * Moves to or from the failure store relocate the file through DiskStore.store, and the mutating
 * methods synchronize on this DataStore instance.
 */
package com.syrobex.rwl.dictation.transfermanager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

public class DataStore<T> {

    private final DiskStore mStoreImplementation;
    private final StoreSerializer<T> mStoreSerializer;
    /**
     * Null only for a failure store; checkFailureStore relies on this to tell the two kinds apart.
     */
    private final DataStore<T> mFailureStore;

    public DataStore(
        final StoreSerializer<T> serializer,
        final String syrobex,
        final String version,
        final String dictation,
        final String extension,
        final String documentsPath) {
        // Builds the failure store first, then this store, with the same serializer, extension and
        // base path. For example, "a", "1", "d" gives directory a/1/d with failures at
        // a/1/d/failures, and DiskStore resolves both under documentsPath.
        this(serializer, generateDirectoryPath(syrobex, version, dictation), extension, documentsPath,
                createFailureStore(serializer, syrobex, version, dictation, extension, documentsPath));
    }

    private DataStore(
        final StoreSerializer<T> serializer,
        final String path,
        final String extension,
        final String documentsPath,
        final DataStore<T> failureStore) {
        mStoreImplementation = new DiskStore(path, extension, documentsPath);
        mStoreSerializer = serializer;
        mFailureStore = failureStore;
    }

    public synchronized DiskStoreItem store(final String itemName, final T item) throws IOException {
        // Serializes the item and stores the result under itemName using the file-based overload
        // below.
        return store(itemName, mStoreSerializer.serialize(item));
    }

    @Deprecated
    synchronized DiskStoreItem store(final String fileId, final File file) throws FileNotFoundException, IOException {
        return mStoreImplementation.store(fileId, file);
    }

    /**
     * Throws FileNotFoundException when no file exists for the name; deserialization problems
     * surface as ParseException.
     */
    synchronized T load(final String filename) throws FileNotFoundException, IOException, ParseException {
        return mStoreSerializer.deserialize(mStoreImplementation.getItem(filename).getFile());
    }

    public String getFileExtension() {
        return mStoreImplementation.getFileExtension();
    }

    public String getDirectoryName() {
        return mStoreImplementation.getDirectoryName();
    }

    public String getFullDirectoryPath() {
        return mStoreImplementation.getFullDirectoryPath();
    }

    public long checkDiskAvailability() throws IOException, FileAccessException {
        return mStoreImplementation.checkDiskAvailability();
    }

    public List<DiskStoreItem> getItems() throws IOException {
        return mStoreImplementation.getItems();
    }

    public DiskStoreItem getItem(final String fileId) throws FileNotFoundException, IOException {
        return mStoreImplementation.getItem(fileId);
    }

    public void remove(final String fileId) throws IOException {
        mStoreImplementation.remove(fileId);
    }

    public List<DiskStoreItem> getFailedItems() throws IOException {
        checkFailureStore();
        return mFailureStore.getItems();
    }

    private void checkFailureStore() {
        if (mFailureStore == null) {
            throw new IllegalStateException("Cannot perform this operation on a failure store.");
        }
    }

    /**
     * Returns false when the item is not found. DiskStore.store relocates the file, so on success
     * it is held only by the failure store.
     */
    public synchronized boolean moveToFailureStore(final String fileId) throws IOException {
        checkFailureStore();

        return moveBetweenStores(this, mFailureStore, fileId);
    }

    public synchronized boolean restoreFromFailureStore(final String fileId) throws IOException {
        checkFailureStore();

        return moveBetweenStores(mFailureStore, this, fileId);
    }

    /**
     * Any FileNotFoundException, from looking up the source or from storing into the destination,
     * yields false; other IOExceptions propagate. Only the calling store's lock is held, not the
     * lock of the other store.
     */
    private static <T> boolean moveBetweenStores(
        final DataStore<T> sourceStore,
        final DataStore<T> destinationStore,
        final String fileId) throws IOException {
        File dataFile;
        try {
            dataFile = sourceStore.getItem(fileId).getFile();
            destinationStore.store(fileId, dataFile);
        } catch (FileNotFoundException e) {
            return false;
        }
        return true;
    }

    DataStore<T> getFailureStore() {
        return mFailureStore;
    }

    private static <T> DataStore<T> createFailureStore(
        final StoreSerializer<T> serializer,
        final String syrobex,
        final String version,
        final String dictation,
        final String extension,
        final String documentsPath) {
        // For example, a/1/d becomes a/1/d/failures, joined with the platform separator.
        String path =
                generateDirectoryPath(syrobex, version, dictation) + File.separator + "failures";

        return new DataStore<T>(serializer, path, extension, documentsPath, null);
    }

    private static String generateDirectoryPath(
        final String syrobex,
        final String version,
        final String dictation) {
        return syrobex + File.separator + version + File.separator + dictation;
    }
}
