/*
 * Collects scanned file fragments as they arrive, and reports the cache items built from them and
 * how many fragments were added.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import com.syrobex.datamodels.scanneddocument.ScannedFileFragment;

import java.io.IOException;
import java.util.List;

interface ScannedFileFragmentCache {
    void addFragment(ScannedFileFragment fragment) throws IOException;

    List<ScannedFileCacheItem> getCachedFileItems();

    int getTotalFragmentCount();
}
