/*
 * Opens the file in the given RandomAccessFile mode and remembers the DicomFile it belongs to. As
 * RandomAccessFile does, the constructor throws FileNotFoundException when the file cannot be
 * opened in that mode.
 */
package com.syrobex.lib.dicomtools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * A random access file a {@link DicomFile} rewrites its header through.
 */
class CloseableRandomAccessFile extends RandomAccessFile implements Closeable {

    private final DicomFile mOwner;

    CloseableRandomAccessFile(DicomFile owner, File file, String mode) throws FileNotFoundException {
        super(file, mode);
        mOwner = owner;
    }

    DicomFile getOwner() {
        return mOwner;
    }

    @Override
    public String toString() {
        return "random access to " + mOwner;
    }
}
