/*
 * Counts the bytes that pass through reads and skips, and after each one reports the count as a
 * fraction of the expected length.
 */
package com.syrobex.lib.guiutilities.progress;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reports to a meter the fraction of an expected length that has been read through it. With an unknown length
 * (0 or less) nothing is reported until the end of the stream, which reports 1.0.
 */
public class ProgressInputStream extends FilterInputStream {

    private final ProgressMeter mMeter;
    private final long mLength;
    private long mRead = 0;
    private long mMarked = 0;

    public ProgressInputStream(InputStream in, ProgressMeter meter, long length) {
        super(in);
        mMeter = meter;
        mLength = length;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // A byte read counts as one; end of stream (-1) becomes a report of 1.0.
        advance(b < 0 ? -1 : 1);
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // FilterInputStream's read(byte[]) calls this method, so whole-array reads are counted
        // too.
        int count = super.read(b, off, len);
        advance(count);
        return count;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        advance(skipped);
        return skipped;
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        mMarked = mRead;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        mRead = mMarked;
    }

    private void advance(long count) {
        if (count < 0) {
            mMeter.advanceMeter(1.0);
            return;
        }
        mRead += count;
        // Example: 250 of 1000 bytes read gives 0.25; reading past the length stays at 1.0.
        if (mLength > 0) {
            mMeter.advanceMeter(Math.min(1.0, (double) mRead / mLength));
        }
    }
}
