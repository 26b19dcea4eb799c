/*
 * Writes each incoming fragment to its own temp file and groups fragments by file number into
 * ScannedFileCacheItems. Each item gets its own unique temp directory under the root directory.
 * Keying the items by file number in a TreeMap makes getCachedFileItems return them in ascending
 * file-number order. The fragment count is a running total across all files.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import FileUtilities.FileOperations;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.scanneddocument.ScannedFileFragment;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Stores the scannedFileFragments on disk as temp files to preserve memory, sorted by FileNumber and FragmentNumber (to make the retrieval of 
 * complete files easier)
 *
 * Threading:
 *      This class is NOT thread safe !
 *      The caller is responsible for synchronization.
 *
 */
class DiskBasedScannedFileFragmentCache implements ScannedFileFragmentCache {

    /**
     * The TreeMap keeps ascending key order, so files arriving as 2, 0, 1 are returned as 0, 1, 2.
     */
    private final Map<Integer, ScannedFileCacheItem> mCachedFileItems = Maps.newTreeMap();
    private final File mRootTempDirectory;
    private final String mOriginalFileName;

    /**
     * Counts only successful addFragment calls; a fragment whose write throws is not counted.
     */
    private int mTotalFragmentCount;

    /**
     * @param scannedFileInfo file info will be used to name temp files.
     */
    public DiskBasedScannedFileFragmentCache(ScannedFileInfo scannedFileInfo, File rootTempDirectory) {
        mRootTempDirectory = rootTempDirectory;
        // A null file name becomes "-unknownFile-"; the dashed name is handed to every cache item
        // this cache creates.
        mOriginalFileName = "-" + (scannedFileInfo.getFileName() == null ? "unknownFile" : scannedFileInfo.getFileName())
                + "-";
    }

    @Override
    public void addFragment(ScannedFileFragment scannedFileFragment) throws IOException {
        // The item and its directory are created before the write, so a failed write can leave an
        // item with no fragments in the map.
        ScannedFileCacheItem cacheItem = getCacheItem(scannedFileFragment);
        File fragmentFile = writeFileFragment(scannedFileFragment, cacheItem.getDirectory());
        cacheItem.addFragment(scannedFileFragment.getFragmentNumber(), fragmentFile);
        mTotalFragmentCount++;
    }

    @Override
    public List<ScannedFileCacheItem> getCachedFileItems() {
        // A snapshot copy, so fragments added later do not change a list already returned.
        return ImmutableList.copyOf(mCachedFileItems.values());
    }

    @Override
    public int getTotalFragmentCount() {
        return mTotalFragmentCount;
    }

    /**
     *  Get or create the cacheItem in the cacheItemMap based on the fragment's fileNumber
     */
    private ScannedFileCacheItem getCacheItem(ScannedFileFragment scannedFileFragment) throws IOException {
        int fileNumber = scannedFileFragment.getFileNumber();
        ScannedFileCacheItem cacheItem = mCachedFileItems.get(fileNumber);
        if (cacheItem == null) {
            String prefix = "file" + fileNumber + "-";
            // One unique directory per file number. The item's MIME type comes from the first
            // fragment seen for that number, and later fragments' types are not compared.
            File tempDirectory = FileOperations.createUniqueTempDirectory(mRootTempDirectory, prefix, "tmp");
            cacheItem = new ScannedFileCacheItem(tempDirectory, scannedFileFragment.getMimeType(), mOriginalFileName);
            mCachedFileItems.put(fileNumber, cacheItem);
        }
        return cacheItem;
    }

    private static File writeFileFragment(ScannedFileFragment scannedFileFragment, File outputDirectory)
            throws IOException {
        int fileNumber = scannedFileFragment.getFileNumber();
        int fragmentNumber = scannedFileFragment.getFragmentNumber();
        // For file 3, fragment 7 the prefix is "file3-fragment7_", and the extension is guessed
        // from the fragment's MIME type.
        String prefix = "file" + fileNumber + "-fragment" + fragmentNumber + "_";
        String extension = ScannedDocUtils.guessFileExtensionFromMimeType(scannedFileFragment.getMimeType());
        File fragmentFile = ScannedDocUtils.createTempFile(prefix, extension, scannedFileFragment.getData(),
                outputDirectory);
        DebugUtilities.printDebug("ScannedDoc: fragment stored on disk " + fragmentFile);
        return fragmentFile;
    }
}
