/*
 * Downloads upgrade files from the component upgrader service into the cache directory inherited
 * from CacheBackedFileProvider, whose getFile and cleanCache it reuses. download creates the cache
 * directory, asks the service which hashes it lacks, sums the entry sizes into a multi-step
 * progress meter, and then fetches each entry that is not already cached at its expected length.
 * Every download is written to a name ending in .part and only then moved to its final name, so an
 * interrupted copy never looks like a cached file. getTargetManifest fetches a component's target
 * manifest the same way, and service failures surface as FileProviderException or
 * UpgradePackageNotAvailableException.
 */
package com.syrobex.upgrader.client;

import FileUtilities.FileOperations;

import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressInputStream;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.upgrader.client.exception.FileProviderException;
import com.syrobex.upgrader.client.exception.UpgradePackageNotAvailableException;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;
import com.syrobex.upgrader.client.progress.UpgraderProgress;
import com.syrobex.upgrader.lib.ComponentUpgraderService1;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class DefaultFileProvider
        extends CacheBackedFileProvider
{
    private static final String PARTIAL_FILE_SUFFIX = ".part";
    private final ComponentUpgraderService1 mService;
    public static final String TARGET_MANIFEST_SUFFIX = "Target.mf";

    public DefaultFileProvider(ComponentUpgraderService1 upgraderServiceClient, File cacheDir)
    {
        // The superclass check runs first, so an invalid cache directory is reported before a null
        // service.
        super(cacheDir);
        if (upgraderServiceClient == null) {
            throw new IllegalStateException(
                    "DefaultFileProvider has to be backed by a service hence cannot be null. ");
        }
        mService = upgraderServiceClient;
    }

    @Override
    public void download(List<UpgraderManifestEntry> manifestEntries, UpgraderProgress progress)
            throws UpgraderException
    {
        mCancelProvider.checkCancelled();

        if (!FileOperations.createDirectory(this.getCacheDir())) {
            throw new FileProviderException("Could not create a temp directory for the cache at "
                    + getCacheDir().getAbsolutePath());
        }
        // Verifying every hash up front means a single missing file aborts before anything is
        // downloaded, rather than after part of the set is cached.
        this.checkAvailabilityOfFile(manifestEntries);
        // For example, entries of 100 and 300 bytes give fullSize 400, and the meter then advances
        // through steps 100 and 300 wide.
        long fullSize = 0L;
        for (UpgraderManifestEntry manifestEntry : manifestEntries) {
            fullSize += manifestEntry.getSize();
        }
        MultiStepProgressMeter progressMeter = new MultiStepProgressMeter(progress, fullSize);

        DebugUtilities.printDebug("Downloading " + manifestEntries.size() + " files");
        for (UpgraderManifestEntry manifestEntry : manifestEntries) {
            mCancelProvider.checkCancelled();

            // The step is taken before the cache check, so files skipped below still count toward
            // overall progress.
            ProgressMeter subProgressMeter = progressMeter.advanceToNextStep(manifestEntry.getSize());
            File targetFile = new File(this.getCacheDir(), manifestEntry.getHash());
            File partialFile = new File(targetFile.getAbsolutePath() + PARTIAL_FILE_SUFFIX);
            // Only existence and exact length decide a cache hit; the content is not re-hashed,
            // and a file of any other length is fetched again.
            if ((targetFile.exists()) && (targetFile.length() == manifestEntry.getSize())) {
                DebugUtilities.printTrace("File " + targetFile.getName() +
                        " was found in the cache, it will not be downloaded.");
                continue;
            }
            progress.setStatus("Downloading: " + manifestEntry.getOutputPath());
            downloadFile(partialFile, manifestEntry, subProgressMeter);
            renamePartialFile(partialFile, targetFile);
        }
        progress.setStatus("Done downloading.");
        progressMeter.finished();
    }

    @Override
    public File getTargetManifest(String componentName, String targetVersion)
            throws UpgraderException
    {
        mCancelProvider.checkCancelled();
        try {
            // A null stream is treated as the manifest being unavailable for this component and
            // version.
            InputStream in = mService.getManifest(componentName, targetVersion);
            if (in == null) {
                throw new UpgradePackageNotAvailableException(
                        "Target manifest for component [" + componentName + "] of version [" + targetVersion +
                                "] is not available. This usually means the mmr" + targetVersion +
                                "-syrobex RPM is not installed on the PACS (or you forgot to restart the ComponentUpgraderService after installing the RPM)."
                );
            }
            // The file is named after the component plus the suffix, so a component Foo gives
            // FooTarget.mf in the cache directory.
            String targetManifestName = componentName + "Target.mf";
            File targetFile = new File(getCacheDir(), targetManifestName);
            File partialFile = new File(targetFile.getAbsolutePath() + PARTIAL_FILE_SUFFIX);
            downloadFile(in, partialFile);
            renamePartialFile(partialFile, targetFile);
            return targetFile;
        } catch (ServiceException e) {
            throw new UpgradePackageNotAvailableException("Failed to download target manifest", e);
        }
    }

    private void downloadFile(File destination, UpgraderManifestEntry manifestEntry, ProgressMeter progressMeter)
            throws UpgraderException
    {
        mCancelProvider.checkCancelled();
        try {
            // The raw stream is wrapped so each byte read advances this entry's sub-meter,
            // measured against the entry's declared size.
            InputStream in = mService.download(manifestEntry.getHash());
            in = new ProgressInputStream(in, progressMeter, manifestEntry.getSize().intValue());
            downloadFile(in, destination);
        } catch (UnsupportedProtocolException e) {
            throw new FileProviderException("Cannot communicate with backend: " + e.getMessage(), e);
        } catch (ServiceException e) {
            throw new FileProviderException("Cannot download file: " + manifestEntry.getHash(), e);
        }
    }

    /**
     * This overwrites the destination and closes the input. If closing the output throws, that
     * exception replaces any earlier one from the copy.
     */
    private void downloadFile(InputStream input, File destination)
            throws FileProviderException
    {
        OutputStream output = null;
        // The input is closed by the try-with-resources when the block ends, before the finally
        // block closes the output.
        try (input) {
            // Opening a plain FileOutputStream truncates any leftover .part file from an earlier
            // attempt.
            output = new BufferedOutputStream(new FileOutputStream(destination));
            FileOperations.copy(input, output);
        } catch (IOException e) {
            throw new FileProviderException("Cannot download file: " + destination.getAbsolutePath(), e);
        } finally {
            // Closing the buffered stream also flushes its remaining bytes, so a failure here can
            // mean the file is incomplete, and it is reported as a download failure.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                throw new FileProviderException("Cannot download file: " + destination.getAbsolutePath(), e);
            }
        }
    }

    private void checkAvailabilityOfFile(List<UpgraderManifestEntry> manifestEntries)
            throws FileProviderException
    {
        List<String> hashes = UpgraderUtils.toHashList(manifestEntries);
        try {
            // The service returns the hashes it cannot supply; an empty list means every entry is
            // available.
            List<String> missingFiles = mService.verifyHashes(hashes);
            if (!missingFiles.isEmpty()) {
                throw new FileProviderException(
                        "Following hash are unavailable on the server: " + missingFiles);
            }
        } catch (UnsupportedProtocolException e) {
            throw new FileProviderException("Cannot communicate with backend: " + e.getMessage(), e);
        } catch (ServiceException e) {
            throw new FileProviderException("Could not check list of hash: " + e.getMessage(), e);
        }
    }

    /**
     * Moves the finished download from its .part name to the final name, turning a false result
     * into an exception so the caller never proceeds without the file.
     */
    private void renamePartialFile(File source, File destination)
            throws FileProviderException
    {
        // moveFile reports an I/O failure by returning false.
        if (!FileOperations.moveFile(source, destination)) {
            throw new FileProviderException("Cannot rename partial file: " + source.getName());
        }
    }
}
