/*
 * Reads a manifest from a file. A missing file logs a warning and yields an absent Optional rather
 * than an error. A file that exists but cannot be opened or read raises an UpgraderException
 * wrapping the I/O error.
 */
package com.syrobex.upgrader.client.manifest;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.upgrader.client.exception.UpgraderException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DefaultUpgraderManifestReader implements UpgraderManifestReader {

    @Override
    public Optional<UpgraderManifest> read(File manifestFile) throws UpgraderException {
        if (!manifestFile.exists()) {
            DebugUtilities.printWarning("Manifest file [" + manifestFile.getAbsolutePath() + "] does not exist.");
            return Optional.absent();
        }

        try {
            // UpgraderManifest.read closes the stream in its own finally block, so no close is
            // needed here.
            return Optional.of(UpgraderManifest.read(new FileInputStream(manifestFile)));
        } catch (IOException e) {
            throw new UpgraderException("Could not read manifest file: " + manifestFile, e);
        }
    }

}
