/*
 * Gives callers one output stream that either gzips through a buffer or writes straight to the
 * given stream. Callers write to getOutputStream() and then call finish().
 */
package com.syrobex.lib.hessian.io;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A wrapper for an output stream that allows items to be written to either a gzipped or non-gzipped
 * stream.
 */
public class OutputStreamWrapper {

    private final OutputStream mWrappedOutput;
    private final GZIPOutputStream mGzipOutput;

    public OutputStreamWrapper( OutputStream output, boolean gzipOutput ) throws IOException {
        if ( gzipOutput ) {
            // The second argument turns on sync flush, so flush() pushes compressed bytes out
            // instead of holding them in the deflater.
            mGzipOutput = new GZIPOutputStream( output, true );
            mWrappedOutput = new BufferedOutputStream( mGzipOutput );
        } else {
            mGzipOutput = null;
            mWrappedOutput = output;
        }
    }

    public OutputStream getOutputStream() {
        return mWrappedOutput;
    }

    public boolean isGzipped() {
        return mGzipOutput != null;
    }

    public void finish() throws IOException {
        // Flushing first moves buffered bytes into the gzip stream before its trailer is written.
        // The underlying stream is not closed here.
        mWrappedOutput.flush();
        if ( isGzipped() ) {
            mGzipOutput.finish();
        }
    }

}
