/*
 * Reads a streamed Hessian list reply one item per call, returning null once the list end is
 * reached or the stream is finished.
 */
package com.syrobex.lib.hessian.io;

import com.caucho.hessian.io.AbstractHessianInput;
import com.syrobex.lib.serialization.ResultStream;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.io.IOException;

public class ClientResultStream<V> implements ResultStream<V> {
    private final AbstractHessianInput mInput;
    /**
     * Set by close or by a read failure; after that, read returns null without touching the input.
     */
    private boolean mIsFinished = false;

    public ClientResultStream(final AbstractHessianInput input) {
        mInput = input;
    }

    @Override
    public V read() throws ServiceException {
        try {
            if (mIsFinished) {
                return null;
            }
            if (mInput.isEnd()) {
                // Consumes the list end marker before null tells the caller there are no more
                // items.
                mInput.readEnd();
                return null;
            }

            @SuppressWarnings("unchecked")
            final V input = (V) mInput.readObject();
            return input;
        } catch (final IOException iex) {
            // Marked first so a caller that keeps reading after the exception gets null rather
            // than another failure.
            mIsFinished = true;
            throw new ServiceException("Unexpected Exception while reading an item from the Stream", iex);
        }
    }

    @Override
    public void close() throws ServiceException {
        try {
            // Set before closing, so reads return null even when close throws.
            mIsFinished = true;
            mInput.close();
        } catch (final IOException iex) {
            throw new ServiceException("Unexpected Exception while closing the Stream", iex);
        }
    }
}
