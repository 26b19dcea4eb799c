/*
 * Serves upgrade files from an existing local cache directory in which each file is named by its
 * hash, without contacting any server. download only checks that every manifest entry already has
 * a cached file, getFile resolves one hash to its file, and cleanCache deletes the whole
 * directory. A cancel provider, an empty one until setCancelProvider replaces it, is checked
 * before each lookup so a pending cancellation stops the work with an exception. Subclasses reach
 * the directory through getCacheDir.
 */
package com.syrobex.upgrader.client;

import FileUtilities.FileOperations;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.upgrader.client.exception.FileProviderException;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;
import com.syrobex.upgrader.client.progress.UpgraderProgress;

import java.io.File;
import java.util.List;

public class CacheBackedFileProvider implements FileProvider
{
    private final File mCacheDir;
    protected UpgradeCancelProvider mCancelProvider;

    public CacheBackedFileProvider(File loadedCacheDir)
    {
        mCancelProvider = UpgradeCancelProvider.EMPTY_CANCEL_PROVIDER;
        // The directory must already exist; a null, missing or non-directory path fails
        // construction instead of failing later on each lookup.
        if ((loadedCacheDir != null) && (loadedCacheDir.exists()) && (loadedCacheDir.isDirectory())) {
            mCacheDir = loadedCacheDir;
        } else {
            throw new IllegalStateException(
                    "Cannot construct DefaultFileProvider because cache dir is missing or not a directory.");
        }
    }

    @Override
    public void download(List<UpgraderManifestEntry> manifestEntries, UpgraderProgress progress)
            throws UpgraderException
    {
        for (UpgraderManifestEntry manifestEntry : manifestEntries) {
            mCancelProvider.checkCancelled();
            // Stops at the first hash without a cached file by throwing FileProviderException.
            this.getFile(manifestEntry.getHash());
        }
    }

    @Override
    public File getFile(String hash)
            throws UpgraderException
    {
        mCancelProvider.checkCancelled();
        File file = new File(mCacheDir, hash);
        if (!file.exists()) {
            throw new FileProviderException("File with hash " + hash + " is not in the cache.");
        }
        return file;
    }

    @Override
    public File getTargetManifest(String componentName, String targetVersion)
            throws UpgraderException
    {
        return null;
    }

    @Override
    public void cleanCache()
            throws UpgraderException
    {
        FileOperations.removeDirectory(mCacheDir);
        DebugUtilities.printTrace("Successfully cleaned ComponentUpgrader cache.");
    }

    protected File getCacheDir()
    {
        return mCacheDir;
    }

    @Override
    public void setCancelProvider(UpgradeCancelProvider cancelProvider)
    {
        mCancelProvider = cancelProvider;
    }
}
