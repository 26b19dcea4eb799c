/*
 * Assembles UpgradeSetupData for a component: the target manifest is fetched through the file
 * provider and read first, and a missing one stops the upgrade with
 * UpgradePackageNotAvailableException. The backup and regular installed manifests are then read
 * from paths tied to the upgradable's installed manifest file, and either may be absent. The
 * decision whether to upgrade is left to the returned object.
 */
package com.syrobex.upgrader.client;

import com.google.common.base.Optional;
import com.syrobex.upgrader.client.exception.UpgradePackageNotAvailableException;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifest;
import com.syrobex.upgrader.client.manifest.UpgraderManifestReader;

import java.io.File;

public class UpgradeSetupDataFactoryImpl
        implements UpgradeSetupDataFactory
{
    @Override
    public UpgradeSetupData create(UpgraderManifestReader manifestReader, FileProvider fileProvider, Upgradable upgradable)
        throws UpgraderException
    {
        // The target is requested with the component's own current version string, so a component
        // at version 5.1 asks the provider for the 5.1 target manifest.
        File targetManifestFile = fileProvider.getTargetManifest(
                upgradable.getComponentName(),
                upgradable.getComponentVersion().getVersionString()
        );
        Optional<UpgraderManifest> targetManifest = manifestReader.read(targetManifestFile);
        if (!targetManifest.isPresent()) {
            throw new UpgradePackageNotAvailableException("Target manifest was not available for [" +
                    upgradable.getComponentName() + "] version [" +
                    upgradable.getComponentVersion().getVersionString() +
                    "] or higher. The upgrade will not proceed."
            );
        }
        Optional<UpgraderManifest> backupInstalledManifest = readBackupInstalledManifest(manifestReader, upgradable.getInstalledManifestFile());
        Optional<UpgraderManifest> installedManifest = manifestReader.read(upgradable.getInstalledManifestFile());

        return new UpgradeSetupData(upgradable, installedManifest, backupInstalledManifest, targetManifest.get(), targetManifestFile);
    }

    private static Optional<UpgraderManifest> readBackupInstalledManifest(UpgraderManifestReader manifestReader, File installedManifestFile)
            throws UpgraderException
    {
        // The backup path is computed by UpgraderSetupUtils from the installed manifest file
        // rather than supplied by the upgradable.
        File backUpInstalledManifestFile = new File(UpgraderSetupUtils.getBackupInstalledManifestPath(installedManifestFile));
        Optional<UpgraderManifest> backupInstalledManifest = manifestReader.read(backUpInstalledManifestFile);
        return backupInstalledManifest;
    }
}
