/*
 * Answers every read of a ResultStream with one shared InputStream whose read() always returns 0.
 * Nothing is consumed from the Hessian input.
 */
package com.syrobex.lib.hessian.io;

import com.caucho.hessian.io.AbstractDeserializer;
import com.caucho.hessian.io.AbstractHessianInput;

import java.io.IOException;
import java.io.InputStream;

/**
 * Deserializes ResultStreams to a dummy InputStream.
 */
public class ResultStreamDeserializer extends AbstractDeserializer {
    static InputStream DUMMY_STREAM = new InputStream() {
        @Override
        public int read() throws IOException {
            return 0;
        }
    };

    @Override
    public Object readObject( AbstractHessianInput in ) throws IOException {
        return DUMMY_STREAM;
    }
}
