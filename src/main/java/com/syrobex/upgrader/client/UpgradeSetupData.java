/*
 * Holds the manifests gathered for one upgrade and decides whether it should run. The installed
 * and backup manifests are Optional to express absence, while every constructor argument must
 * itself be non-null. isUpgradable returns true when only a backup manifest exists, so an
 * interrupted upgrade is resumed; with neither manifest it depends on whether the component
 * supports installing from scratch; with an installed manifest it compares versions.
 */
package com.syrobex.upgrader.client;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifest;
import com.syrobex.upgrader.lib.UpgraderComponentVersion;

import java.io.File;

class UpgradeSetupData
{
    private final Optional<UpgraderManifest> mInstalledManifest;
    private final Optional<UpgraderManifest> mBackupInstalledManifest;
    private final UpgraderManifest mTargetManifest;
    private final File mTargetManifestFile;
    private final Upgradable mUpgradable;

    UpgradeSetupData(Upgradable upgradable, Optional<UpgraderManifest> installedManifest, Optional<UpgraderManifest> backupInstalledManifest,
            UpgraderManifest targetManifest, File targetManifestFile)
    {
        mUpgradable = Preconditions.checkNotNull(upgradable);
        mInstalledManifest = Preconditions.checkNotNull(installedManifest);
        mBackupInstalledManifest = Preconditions.checkNotNull(backupInstalledManifest);
        mTargetManifest = Preconditions.checkNotNull(targetManifest);
        mTargetManifestFile = Preconditions.checkNotNull(targetManifestFile);
    }

    boolean isUpgradable() throws UpgraderException
    {
        if (!mInstalledManifest.isPresent()) {
            // The backup is checked first, so resuming works even for components that do not
            // support installing from scratch.
            if (mBackupInstalledManifest.isPresent()) {
                DebugUtilities.printWarning("Found backed up installed manifest, will try to restart upgrade");
                return true;
            }
            return checkInstallFromScratch();
        }

        UpgraderComponentVersion installedVersion = mInstalledManifest.get().getHeader().getComponentVersion();
        UpgraderComponentVersion targetVersion = mTargetManifest.getHeader().getComponentVersion();

        // Both conditions must hold to stop: an installed version that is not compatible with the
        // target always proceeds, even when isNewer would be true.
        if (installedVersion.isCompatible(targetVersion) && installedVersion.isNewer(targetVersion)) {
            DebugUtilities.printTrace("The installed version is newer than or equals the target major version ( found target: [" +
                    targetVersion.getVersionString() + "] and installed: [" + installedVersion.getVersionString() +
                    "] ). The upgrade will not proceed.");
            return false;
        }
        return true;
    }

    public Optional<UpgraderManifest> getInstalledManifest()
    {
        return mInstalledManifest;
    }

    public Optional<UpgraderManifest> getBackupInstalledManifest()
    {
        return mBackupInstalledManifest;
    }

    public UpgraderManifest getTargetManifest()
    {
        return mTargetManifest;
    }

    public File getTargetManifestFile()
    {
        return mTargetManifestFile;
    }

    private boolean checkInstallFromScratch() throws UpgraderException {
        // Throws instead of returning false so the caller gets a message pointing the user to the
        // standalone installer.
        if (!mUpgradable.isInstallFromScratchSupported()) {
            throw new UpgraderException(mUpgradable.getComponentName() +
                    " was never installed, please install it using the standalone installer");
        }
        return true;
    }
}
