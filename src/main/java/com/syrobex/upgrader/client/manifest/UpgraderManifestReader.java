package com.syrobex.upgrader.client.manifest;

import com.google.common.base.Optional;
import com.syrobex.upgrader.client.exception.UpgraderException;

import java.io.File;

/**
 * Abstract upgrader manifest reader. This interface provides functionality to read an UpgraderManifest
 */
public interface UpgraderManifestReader {

    /**
     * Implementations may report a missing manifest as absent rather than throwing.
     */
    public Optional<UpgraderManifest> read(File inputFile) throws UpgraderException;

}
