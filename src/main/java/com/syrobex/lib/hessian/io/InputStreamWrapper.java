/*
 * Decides at construction whether reads go straight to the given stream or through a buffered gzip
 * decompressor, and exposes the chosen stream and the flag. finish does something only in the gzip
 * case: it reads the rest of the compressed data, so the gzip trailer is consumed.
 * SyrobexBurlapInput calls finish after completing a reply.
 */
package com.syrobex.lib.hessian.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * A wrapper for an input stream that allows items to be read from either a gzipped or non-gzipped
 * stream; the counterpart of OutputStreamWrapper.
 */
public class InputStreamWrapper {

    private final InputStream mWrappedInput;
    private final boolean mGzipped;

    public InputStreamWrapper( InputStream input, boolean gzipInput ) throws IOException {
        mGzipped = gzipInput;
        // GZIPInputStream reads the gzip header as it is built, so a stream that is not gzipped
        // makes this constructor throw IOException.
        mWrappedInput = gzipInput ? new BufferedInputStream( new GZIPInputStream( input ) ) : input;
    }

    public InputStream getInputStream() {
        return mWrappedInput;
    }

    public boolean isGzipped() {
        return mGzipped;
    }

    /**
     * Reads what is left of a gzipped stream, so its trailer is consumed and checked. The
     * underlying stream is left open.
     */
    public void finish() throws IOException {
        if ( mGzipped ) {
            byte[] buffer = new byte[512];
            while ( mWrappedInput.read( buffer ) >= 0 ) {
                // drain
            }
        }
    }

}
