/*
 * Installs an entry by copying the downloaded source to the root plus the entry's output path,
 * creating parent folders first. uninstall deletes that one file. isInstalled compares the hash of
 * the file on disk with the manifest hash. getOutputFile is the one place where the path is
 * resolved, and PackageFileHandler reuses it.
 */
package com.syrobex.upgrader.client;

import FileUtilities.FileOperations;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.upgrader.client.exception.UnableToUninstallException;
import com.syrobex.upgrader.client.exception.UnableToWriteException;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * Copies a plain file to its output path under the root.
 */
public class RegularFileHandler implements FileHandler
{
    @Override
    public void install(UpgraderManifestEntry entry, File source, Upgradable upgradable, ProgressMeter progress)
            throws UpgraderException
    {
        final File target = getOutputFile(entry, upgradable);
        try {
            // Parent folders are created first because the output path may be nested below the
            // root.
            FileOperations.createDirectoryMayThrow(target.getParentFile());
            FileOperations.copyFile(source, target);
        } catch (IOException e) {
            throw new UnableToWriteException("Could not install file: " + target.getAbsolutePath(), e);
        }
        // Progress advances only after a successful copy; a failure throws before it.
        progress.advanceMeter(1.0);
    }

    @Override
    public void uninstall(UpgraderManifestEntry entry, Upgradable upgradable)
            throws UpgraderException
    {
        final File target = getOutputFile(entry, upgradable);
        // A missing file is already uninstalled; only a failed delete of an existing file is an
        // error.
        if (target.exists() && !target.delete()) {
            throw new UnableToUninstallException("Could not delete file: " + target.getAbsolutePath());
        }
    }

    /**
     * Installed when the file at the output path has the entry's hash.
     */
    @Override
    public boolean isInstalled(UpgraderManifestEntry entry, Upgradable upgradable)
    {
        final File target = getOutputFile(entry, upgradable);
        // A missing path, or a folder at the output path, counts as not installed and is never
        // hashed.
        if (!target.isFile()) {
            return false;
        }
        try {
            // Case is ignored, so a manifest hash written in either letter case matches.
            return entry.getHash().equalsIgnoreCase(UpgraderUtils.computeSHA(target));
        } catch (IOException | NoSuchAlgorithmException e) {
            DebugUtilities.printException("Could not compute the hash of " + target.getAbsolutePath(), e);
            // Any hashing failure is logged and counts as not installed rather than propagating.
            return false;
        }
    }

    static File getOutputFile(UpgraderManifestEntry entry, Upgradable upgradable)
    {
        // Output paths are relative to the root: root /opt/app and path lib/a.jar give
        // /opt/app/lib/a.jar.
        return new File(upgradable.getRoot(), entry.getOutputPath());
    }
}
