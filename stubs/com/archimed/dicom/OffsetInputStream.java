/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: the input stream the reader reads through, which
 * counts the bytes read so far (getOffset) and lets the reader look ahead and step back a few bytes.
 */
package com.archimed.dicom;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class OffsetInputStream extends FilterInputStream {

    private long mOffset;

    public OffsetInputStream(InputStream in) {
        super(new PushbackInputStream(in, 256));
    }

    /** The number of bytes read (or skipped) from the start of the stream. */
    public long getOffset() {
        return mOffset;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            mOffset++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n > 0) {
            mOffset += n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        if (skipped > 0) {
            mOffset += skipped;
        }
        return skipped;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    /** Reads up to len bytes, fewer only at the end of the stream. */
    int readFully(byte[] b, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = read(b, off + total, len - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    /** Puts bytes back so that they are read again. */
    void unread(byte[] b, int off, int len) throws IOException {
        ((PushbackInputStream) in).unread(b, off, len);
        mOffset -= len;
    }
}
