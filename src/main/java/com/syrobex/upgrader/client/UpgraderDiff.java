package com.syrobex.upgrader.client;

import DataStructures.CollectionUtilities;

import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;

import java.util.List;

/**
 * This class is a helper to store the actions that are to be taken during an Upgrade. This upgrade diff is later used
 * by the Upgrader to perform the actions.
 */
public class UpgraderDiff {
    /**
     * Both lists are taken as given; Upgrader installs every entry to add before removing every
     * entry to delete.
     */
    private final List< UpgraderManifestEntry > mFilesToAdd;
    private final List< UpgraderManifestEntry > mFilesToDelete;

    public UpgraderDiff( final List< UpgraderManifestEntry > filesToAdd,
                         final List< UpgraderManifestEntry > filesToDelete ) {
        this.mFilesToAdd = CollectionUtilities.finalList( filesToAdd );
        this.mFilesToDelete = CollectionUtilities.finalList( filesToDelete );
    }

    public List< UpgraderManifestEntry > getFilesToAdd() {
        return this.mFilesToAdd;
    }

    public List< UpgraderManifestEntry > getFilesToDelete() {
        return this.mFilesToDelete;
    }

    /**
     * Empty means no file to install and none to delete; Upgrader still installs the target
     * manifest in that case.
     */
    public boolean isEmpty() {
        return getFilesToAdd().size() == 0 && getFilesToDelete().size() == 0;
    }
}
