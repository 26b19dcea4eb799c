/*
 * Opens the zip file afresh on each call and skips to a byte offset, handing back a buffered
 * stream that starts there. The caller owns that stream, and closing it closes the file.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.tools.lib.datastore.SourceFactory;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a zip file at the offset of one of its local entries, so the entry can be read again
 * later without scanning the file.
 */
class ZipFileSourceFactory implements SourceFactory<Long> {

    private final Object mOwner;
    private final File mZipFile;

    /**
     * @param owner what the entries are read for (named in errors)
     * @param zipFile the zip file
     */
    ZipFileSourceFactory(Object owner, File zipFile) {
        mOwner = owner;
        mZipFile = zipFile;
    }

    @Override
    public InputStream open(Long offset) throws IOException {
        FileInputStream in = new FileInputStream(mZipFile);
        try {
            long toSkip = offset;
            // skip may move fewer bytes than asked, so this loops. A call that makes no progress
            // ends with an EOFException naming the offset, the file and the owner. An offset of
            // zero or below reads from the start.
            while (toSkip > 0) {
                long skipped = in.skip(toSkip);
                if (skipped <= 0) {
                    throw new EOFException("Offset " + offset + " is past the end of " + mZipFile + " (for " + mOwner + ")");
                }
                toSkip -= skipped;
            }
            return new BufferedInputStream(in);
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }
}
