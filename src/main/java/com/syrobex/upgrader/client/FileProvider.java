/*
 * Declares how the upgrader obtains files: bulk download of manifest entries with progress
 * reporting, lookup of one file by hash, retrieval of a component's target manifest, cache
 * removal, and installation of a cancel provider that implementations consult to abort work.
 */
package com.syrobex.upgrader.client;

import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;
import com.syrobex.upgrader.client.progress.UpgraderProgress;

import java.io.File;
import java.util.List;

public abstract interface FileProvider
{
    public abstract void download(List<UpgraderManifestEntry> manifestEntries, UpgraderProgress progress)
            throws UpgraderException;

    public abstract File getFile(String hash)
            throws UpgraderException;

    public abstract File getTargetManifest(String componentName, String targetVersion)
            throws UpgraderException;

    public abstract void cleanCache()
            throws UpgraderException;

    public abstract void setCancelProvider(UpgradeCancelProvider upgradeCancelProvider);
}
