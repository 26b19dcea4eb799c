/*
 * Keeps only installed entries whose output path is not among the paths to install, so
 * compareManifests does not delete a file that an installed entry is about to overwrite.
 */
package com.syrobex.upgrader.client;

import com.google.common.base.Predicate;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;

import java.util.Collection;

final class UpgraderUtilsOutputPathFilter implements Predicate< UpgraderManifestEntry > {

    final Collection potentialUpdates;

    UpgraderUtilsOutputPathFilter( final Collection outputPaths ) {
        this.potentialUpdates = outputPaths;
    }

    @Override
    public boolean apply( final UpgraderManifestEntry i ) {
        return !this.potentialUpdates.contains( i.getOutputPath() );
    }
}
