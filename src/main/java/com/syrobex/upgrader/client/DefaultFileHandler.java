/*
 * The fallback FileHandler: install and uninstall only log a warning that names the entry and its
 * type, and isInstalled always answers true.
 */
package com.syrobex.upgrader.client;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;

import java.io.File;

/**
 * Handles entries of a type this client does not know: they are left alone, and count as
 * installed so that they are never downloaded.
 */
public class DefaultFileHandler implements FileHandler
{
    @Override
    public void install(UpgraderManifestEntry entry, File source, Upgradable upgradable, ProgressMeter progress)
    {
        DebugUtilities.printWarning("Skipping install of " + entry + " of unsupported type " + entry.getType());
        // The meter is still advanced by a full step, so the progress of the upgrade moves past
        // this entry.
        progress.advanceMeter(1.0);
    }

    @Override
    public void uninstall(UpgraderManifestEntry entry, Upgradable upgradable)
    {
        DebugUtilities.printWarning("Skipping uninstall of " + entry + " of unsupported type " + entry.getType());
    }

    @Override
    public boolean isInstalled(UpgraderManifestEntry entry, Upgradable upgradable)
    {
        // Always true, whatever is on disk, so the upgrade never treats such an entry as missing.
        return true;
    }
}
