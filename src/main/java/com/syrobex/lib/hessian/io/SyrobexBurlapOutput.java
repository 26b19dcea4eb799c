/*
 * Extends the Caucho Burlap writer so that output passes through OutputStreamWrapper and map type
 * names are mapped by the protocol. writeObject validates each object, then replaces any object
 * whose class the protocol knows with its transfer object. mTransferObjects is keyed by identity,
 * so the same instance written twice through one output is swapped for the same transfer object
 * both times. completeCall ends the Burlap call and then finishes the wrapper. Code that writes a
 * reply calls finish itself.
 */
package com.syrobex.lib.hessian.io;

import com.caucho.burlap.io.BurlapOutput;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.IOException;
import java.io.OutputStream;
import java.util.IdentityHashMap;

/**
 * Burlap output that can gzip the stream, validates objects, and swaps protocol-known objects for
 * transfer objects before writing, as SyrobexHessianOutput does for Hessian.
 */
public class SyrobexBurlapOutput extends BurlapOutput {
    private final ApplicationProtocol mApplicationProtocol;
    private final OutputStreamWrapper mOutputStreamWrapper;
    /**
     * Lives as long as this output and only grows, so every known object written through it keeps
     * its transfer object until the output is dropped.
     */
    private final IdentityHashMap<Object, Object> mTransferObjects = new IdentityHashMap<Object, Object>();

    public SyrobexBurlapOutput(
        final OutputStream outputStream,
        final ApplicationProtocol applicationProtocol,
        final boolean useGzip
    ) throws IOException {
        super();
        mApplicationProtocol = applicationProtocol;
        mOutputStreamWrapper = new OutputStreamWrapper(outputStream, useGzip);
        init(mOutputStreamWrapper.getOutputStream());
        setSerializerFactory(new SyrobexSerializerFactory(applicationProtocol));
    }

    @Override
    public void completeCall() throws IOException {
        super.completeCall();
        finish();
    }

    @Override
    public void writeMapBegin(final String type) throws IOException {
        super.writeMapBegin(mApplicationProtocol.resolveClassName(type));
    }

    @Override
    public void writeObject(final Object object) throws IOException {
        Object aObject = object;
        ((SyrobexSerializerFactory) getSerializerFactory()).validateObjectToWrite(aObject);
        // A null object passes validation and is written as null, skipping the protocol lookup.
        if (aObject != null && mApplicationProtocol.knows(aObject.getClass().getName())) {
            // Only the first write of an instance asks the protocol for a transfer object; later
            // writes reuse the stored one.
            if (!mTransferObjects.containsKey(aObject)) {
                mTransferObjects.put(aObject, mApplicationProtocol.getTransferObject(aObject));
            }
            aObject = mTransferObjects.get(aObject);
        }
        super.writeObject(aObject);
    }

    public void finish() throws IOException {
        mOutputStreamWrapper.finish();
    }
}
