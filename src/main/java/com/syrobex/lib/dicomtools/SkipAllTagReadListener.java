/*
 * Skips the value of each element the listener is called for, and keeps the stream offset of the
 * first such call along with a running total of skipped bytes. After a read, foundPixelData gives
 * where the pixel data starts. isSkippedTagDataOnly tells whether the skip stopped at the end of
 * the value or ran to the end of the stream.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.TagReadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Leaves the value of the element it is added for (pixel data) out of a read, skipping its bytes,
 * and records where the value started. A defined length is skipped exactly; an undefined length
 * (encapsulated data) skips the rest of the stream, since the items cannot be told from what
 * follows without reading them.
 */
class SkipAllTagReadListener implements TagReadListener {

    private final File mFile;
    private long mPixelDataOffset = 0;
    private long mSkippedBytes = 0;
    private boolean mSkippedTagDataOnly = true;

    SkipAllTagReadListener(File file) {
        mFile = file;
    }

    @Override
    public boolean tagRead(int dname, int headerLength, long length, InputStream in) throws IOException {
        long offset = JdtUtil.getInputStreamOffset(in);
        // Zero doubles as "not found", so only the first positive offset is kept and later calls
        // do not overwrite it.
        if (offset > 0 && mPixelDataOffset == 0) {
            mPixelDataOffset = offset;
        }
        if (length >= 0) {
            // The total adds up over every call, not only the last one.
            mSkippedBytes += JdtUtil.skipBytesInternal(in, length);
        } else {
            mSkippedTagDataOnly = false;
            // A negative length marks an undefined length, and the -1 passed here asks for the
            // rest of the stream to be skipped.
            mSkippedBytes += JdtUtil.skipBytesInternal(in, -1);
        }
        return true;
    }

    /** File offset of the first pixel data value byte, or 0 when there was no pixel data. */
    long foundPixelData() {
        return mPixelDataOffset;
    }

    long getSkippedBytes() {
        return mSkippedBytes;
    }

    /** False when more than the element value was skipped (an undefined length). */
    boolean isSkippedTagDataOnly() {
        return mSkippedTagDataOnly;
    }

    @Override
    public String toString() {
        return "skip pixel data of " + mFile;
    }
}
