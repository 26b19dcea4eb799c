/*
 * Supplies the parent directory in which each JPEG 2000 decode creates its session directory.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.IOException;
import java.nio.file.Path;

@FunctionalInterface
public interface TempDirFactory {
    Path createTempDir() throws IOException;
}
