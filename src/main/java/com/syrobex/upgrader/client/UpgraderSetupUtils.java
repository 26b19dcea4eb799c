package com.syrobex.upgrader.client;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifest;
import com.syrobex.upgrader.client.manifest.UpgraderManifestReader;

import java.io.File;

public class UpgraderSetupUtils {
    /**
     * The backup sits next to the installed manifest: /x/manifest.xml becomes /x/manifest.xml.old.
     */
    private static final String BACKUP_INSTALLED_MANIFEST_EXTENSION = ".old";

    static String getBackupInstalledManifestPath( final File installedManifestFile ) {
        return installedManifestFile.getAbsolutePath() + BACKUP_INSTALLED_MANIFEST_EXTENSION;
    }

    /**
     * This method is used to verify that the installed version of the component is valid and can be used without the
     * need to trigger a new upgrade. This method does not at all take into account the available version. Mainly it
     * makes sure that the installed version has a major version that is the same as the one we expect from the
     * Upgradable. If this information doesn't match the installation should probably be reset anyways.
     */
    public static boolean validateLocalVersion( final UpgraderManifestReader manifestReader,
                                                final Upgradable upgradable ) {
        // A manifest that cannot be read is reported as an invalid installation rather than
        // thrown.
        try {
            final Optional< UpgraderManifest > installedManifest =
                    manifestReader.read( upgradable.getInstalledManifestFile() );

            return validateLocalVersion(upgradable, installedManifest );
        }
        catch ( UpgraderException e ) {
            DebugUtilities.printWarning( "Failed attempt to initialize with existing installation: " + e.getMessage() );
            return false;
        }
    }

    /**
     * This method makes sure that the installed manifest (if any) has the same major version as the component version
     * expected by the Upgradable.
     */
    @VisibleForTesting
    static boolean validateLocalVersion(final Upgradable upgradable,
                                        final Optional< UpgraderManifest > installedManifest ) {
        // No installed manifest means no usable local version; an upgrade must run first.
        if ( !installedManifest.isPresent() ) {
            final String reason = "Missing installed manifest, cannot proceed without running an upgrade.";
            DebugUtilities.printWarning( reason );
            return false;
        }

        boolean validInstallation;
        int installedMajorVersion;
        installedMajorVersion =
                installedManifest.get().getHeader().getComponentVersion().getMajorVersion();

        // Only the major version is compared: installed 3.x against required 3.y is valid, 4.x
        // against 3.y is not. Minor and lower parts are ignored.
        if ( upgradable.getComponentVersion().getMajorVersion() != installedMajorVersion ) {
            String reason = "The installed version is not compatible, cannot proceed without running an upgrade.";
            DebugUtilities.printWarning( reason );
            validInstallation = false;
        }
        else {
            validInstallation = true;
        }
        return validInstallation;
    }
}
