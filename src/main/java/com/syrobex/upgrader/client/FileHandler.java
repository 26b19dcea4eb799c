/*
 * The contract for one manifest entry type. install places a downloaded source under the
 * upgradable's root and reports to the progress meter; uninstall removes what install placed;
 * isInstalled checks what is on disk. The implementations shown copy or unpack files.
 */
package com.syrobex.upgrader.client;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;

import java.io.File;

/**
 * Installs and uninstalls the entries of one manifest entry type under the root of an upgradable.
 */
public interface FileHandler
{
    /**
     * @param source the downloaded file, named by its hash
     */
    public void install(UpgraderManifestEntry entry, File source, Upgradable upgradable, ProgressMeter progress)
            throws UpgraderException;

    /**
     * Failures are reported as UpgraderException.
     */
    public void uninstall(UpgraderManifestEntry entry, Upgradable upgradable)
            throws UpgraderException;

    /**
     * Declares no exception, so implementations must turn errors into an answer, as
     * RegularFileHandler does by returning false.
     */
    public boolean isInstalled(UpgraderManifestEntry entry, Upgradable upgradable);
}
