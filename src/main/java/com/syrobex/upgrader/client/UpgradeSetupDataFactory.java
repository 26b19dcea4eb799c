/*
 * Builds the UpgradeSetupData for one upgradable component, reading its manifests with the given
 * reader and obtaining files through the given provider.
 */
package com.syrobex.upgrader.client;

import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifestReader;

interface UpgradeSetupDataFactory
{
    public abstract UpgradeSetupData create(UpgraderManifestReader manifestReader, FileProvider fileProvider, Upgradable upgradable)
            throws UpgraderException;
}
