/*
 * Wraps an output stream in a buffer and remembers the DicomFile it belongs to. That file's
 * toString appears in this stream's toString, so messages about the stream name its file.
 */
package com.syrobex.lib.dicomtools;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * A buffered stream a {@link DicomFile} writes its header through.
 */
class CloseableBufferedOutputStream extends BufferedOutputStream implements Closeable {

    private final DicomFile mOwner;

    CloseableBufferedOutputStream(DicomFile owner, OutputStream out) {
        super(out);
        mOwner = owner;
    }

    DicomFile getOwner() {
        return mOwner;
    }

    @Override
    public String toString() {
        return "output of " + mOwner;
    }
}
