/*
 * Maps a manifest entry to its output path; listOutputPath uses it to gather the paths of entries
 * to install into a set.
 */
package com.syrobex.upgrader.client;

import com.google.common.base.Function;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;

final class UpgraderUtilsOutputPathFunction implements Function< UpgraderManifestEntry, String > {
    @Override
    public String apply( final UpgraderManifestEntry input ) {
        return input.getOutputPath();
    }
}
