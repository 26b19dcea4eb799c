/*
 * Three steps of an upgrade's manifest handling: create the root, move the installed manifest to
 * its backup path, and later copy the target manifest into place and remove the backup.
 * backupInstalledManifest must run before installTargetManifest. Both take the backup path from
 * UpgraderSetupUtils in the same way, so they agree on which file is the backup. Every failure is
 * reported as UnableToWriteException.
 */
package com.syrobex.upgrader.client;

import FileUtilities.FileOperations;

import com.syrobex.upgrader.client.exception.UnableToWriteException;
import com.syrobex.upgrader.client.exception.UpgraderException;

import java.io.File;
import java.io.IOException;

/**
 * The file operations of an upgrade that touch the installation root and its manifests.
 */
public class UpgraderFileOperations
{
    public void createInstallationRoot(Upgradable upgradable) throws UpgraderException
    {
        try {
            // Failure keeps the IOException as the cause and names the root path.
            FileOperations.createDirectoryMayThrow(upgradable.getRoot());
        } catch (IOException e) {
            throw new UnableToWriteException("Cannot create upgrade root: " + upgradable.getRoot().getAbsolutePath(), e);
        }
    }

    /**
     * Moves the installed manifest aside. Until the target manifest is installed, the missing
     * installed manifest and its backup tell the next start that this upgrade did not finish.
     */
    public void backupInstalledManifest(File installedManifestFile) throws UpgraderException
    {
        // On a first install there is nothing to back up, so returning quietly is not an error.
        if (!installedManifestFile.exists()) {
            return;
        }
        final File backup = new File(UpgraderSetupUtils.getBackupInstalledManifestPath(installedManifestFile));
        // A rename, not a copy, so no installed manifest exists until the target is installed.
        // renameTo only reports false, so the reason for a failure is not known here.
        if (!installedManifestFile.renameTo(backup)) {
            throw new UnableToWriteException("Cannot back up installed manifest: " + installedManifestFile.getAbsolutePath());
        }
    }

    /**
     * Copies the target manifest over the installed one and drops the backup.
     */
    public void installTargetManifest(File installedManifestFile, File targetManifestFile) throws UpgraderException
    {
        try {
            // The target manifest is copied, so the target file itself stays where it is.
            FileOperations.copyFile(targetManifestFile, installedManifestFile);
        } catch (IOException e) {
            throw new UnableToWriteException("Cannot install manifest: " + installedManifestFile.getAbsolutePath(), e);
        }
        // The backup is dropped only after the copy has succeeded; if the copy throws, the backup
        // stays.
        final File backup = new File(UpgraderSetupUtils.getBackupInstalledManifestPath(installedManifestFile));
        // A missing backup, as after a first install, is not an error.
        if (backup.exists() && !backup.delete()) {
            throw new UnableToWriteException("Cannot delete backup manifest: " + backup.getAbsolutePath());
        }
    }
}
