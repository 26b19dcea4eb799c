/*
 * Keeps files in a single directory, each named by an object id plus a fixed extension, and maps
 * between ids and files. Every operation rebuilds the directory path through buildStoreDirectory,
 * creating the directory if needed, and derives file paths with generateFileObject. Storing brings
 * a file in under a temporary "~" name and renames it into place; listing turns matching file
 * names back into ids; removal retries deletion. Most public methods synchronize on the instance,
 * but remove takes the lock only for each deletion attempt, so other calls can run between its
 * retries.
 */
package com.syrobex.rwl.dictation.transfermanager;

import FileUtilities.FileOperations;

import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Files are kept at <base>/Syrobex/audio/<directoryName>/<id>.<extension>.
 */
public class DiskStore {

    private static final String SYROBEX_DIRECTORY = "Syrobex";
    private static final String AUDIO_DIRECTORY = "audio";

    private final String mDirectoryName;
    private final String mFileExtension;
    private final String mBaseDirectoryPath;

    public DiskStore(final String directoryName, final String extension, final String baseDirectoryPath) {
        mDirectoryName = directoryName;
        mFileExtension = extension;
        mBaseDirectoryPath = baseDirectoryPath;
    }

    public String getDirectoryName() {
        return mDirectoryName;
    }

    public String getFileExtension() {
        return mFileExtension;
    }

    /**
     * Never throws: if the directory cannot be created, the failure is logged and "unknown" is
     * returned, so callers always get a string.
     */
    String getFullDirectoryPath() {
        try {
            return buildStoreDirectory().getAbsolutePath();
        } catch (IOException e) {
            DebugManager.getDefault().printException("Unable to get the directory of the disk sound store", e);
            return "unknown";
        }
    }

    /**
     * Runs on every access, so a store directory deleted at runtime is recreated. For example,
     * base "/home/u" with directory "a/b" gives "/home/u/Syrobex/audio/a/b".
     */
    private File buildStoreDirectory() throws IOException
    {
        StringBuilder fullPathBuilder = new StringBuilder(mBaseDirectoryPath);
        fullPathBuilder.append(File.separator + SYROBEX_DIRECTORY);
        fullPathBuilder.append(File.separator + AUDIO_DIRECTORY);
        fullPathBuilder.append(File.separator + mDirectoryName);
        File directory = new File(fullPathBuilder.toString());

        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                throw new IOException("Unable to create " + directory.getAbsolutePath() + " directory. ");
            }
        }
        return directory;
    }

    public synchronized DiskStoreItem store(final String objectId, final File sourceFile) throws FileNotFoundException,
            IOException {
        File storeFile = generateFileObject(objectId);

        // The target first gets a "~" suffix, so while the move is in progress the file does not
        // match the extension filter in getItems. For example, id "x" with extension "wav" goes to
        // x.wav~ and then to x.wav.
        File tempTarget = new File(storeFile.getAbsoluteFile() + "~");
        // A failed move is only logged. If nothing reached the temporary name, the rename below
        // fails and raises IOException.
        if (!FileOperations.moveFile(sourceFile, tempTarget)) {
            DebugManager.getDefault().printError(
                "Not able to delete the source file" + sourceFile.getAbsolutePath()
                        + ". Manual cleanup might be needed.");
        }

        // renameTo reports failure by returning false rather than throwing, so the IOException is
        // raised explicitly.
        if (!tempTarget.renameTo(storeFile)) {
            throw new IOException("Unable to rename " + tempTarget.getAbsolutePath() + " to "
                    + storeFile.getAbsolutePath());
        }

        return new DiskStoreItem(storeFile, objectId);
    }

    public synchronized List<DiskStoreItem> getItems() throws IOException {
        File storeDirectory = buildStoreDirectory();

        List<DiskStoreItem> ret = Lists.newArrayList();
        // Subdirectories, such as a failures directory, are skipped.
        for (File file : storeDirectory.listFiles()) {
            if (!file.isDirectory()) {
                String fileName = file.getName();
                // Matching ignores case. With extension "wav", "rec1.WAV" is accepted, and its id
                // is "rec1", the name minus the 4 characters of ".WAV".
                String extension = "." + mFileExtension.toUpperCase();
                if (!fileName.toUpperCase().endsWith(extension)) {
                    DebugManager.getDefault().printWarning(
                        "Found file " + fileName + " in the store " + storeDirectory.getPath() + " that is not a "
                                + mFileExtension + " file");
                    continue;
                }
                String objectId = fileName.substring(0, fileName.length() - extension.length());
                ret.add(new DiskStoreItem(file, objectId));
            }
        }
        return ret;
    }

    /**
     * Only checks that the file exists; the file is not opened or validated.
     */
    public synchronized DiskStoreItem getItem(final String id) throws FileNotFoundException, IOException {
        File item = generateFileObject(id);

        if (item.exists()) {
            return new DiskStoreItem(item, id);
        }

        throw new FileNotFoundException(item.getAbsolutePath() + " file not found.");
    }

    /**
     * A missing file fails immediately. Otherwise deletion is tried up to 10 times, with a 500 ms
     * pause after each failed attempt, so about 5 seconds in total. An interrupt restores the
     * thread's interrupt flag and fails with IOException.
     */
    public void remove(final String id) throws IOException {
        File file = generateFileObject(id);
        String filePath = file.getAbsolutePath();
        if (!file.exists()) {
            throw new IOException("Unable to delete file " + filePath);
        }
        int loopCount = 0;
        while (loopCount < 10) {
            if (removeInternal(file)) {
                return;
            }
            try {
                Thread.sleep(500);
                loopCount++;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Unable to delete file " + filePath);
            }
        }
        throw new IOException("Unable to delete file " + filePath);
    }

    private synchronized boolean removeInternal(File file) {
        return file.delete();
    }

    /**
     * For example, id "x" with extension "wav" gives <store directory>/x.wav; the id is used
     * exactly as given.
     */
    private File generateFileObject(final String objectId) throws IOException {

        StringBuilder newDiskPath = new StringBuilder();
        newDiskPath.append(buildStoreDirectory());
        newDiskPath.append(File.separator);
        newDiskPath.append(objectId);
        newDiskPath.append(".");
        newDiskPath.append(mFileExtension);
        return new File(newDiskPath.toString());
    }

    /**
     * Returns the usable bytes on the store's file system after confirming the directory is
     * writable, and throws FileAccessException if it is not.
     */
    public long checkDiskAvailability() throws IOException, FileAccessException {
        File storeDirectory = buildStoreDirectory();
        if (!FileOperations.canWriteDirectoryOSSpecific(storeDirectory)) {
            throw new FileAccessException("No write permission", storeDirectory.getAbsolutePath());
        }
        return storeDirectory.getUsableSpace();
    }

    public static void main(String[] args) {
        ThreadCache.getUnderlyingThreadCache().execute(new Runnable() {

            @Override
            public void run() {
            }
        });

        System.exit(0);
    }
}
