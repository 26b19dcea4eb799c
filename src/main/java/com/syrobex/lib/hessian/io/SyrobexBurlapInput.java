/*
 * Extends the Caucho Burlap reader so that input passes through InputStreamWrapper and class names
 * read from the stream are mapped with ApplicationProtocol.resolveClassName. Each object that
 * readObject returns is checked by SyrobexSerializerFactory.validateObjectToRead against the
 * protocol. The constructor calls init with the wrapped stream before it installs the protocol's
 * serializer factory. completeReply ends the Burlap reply first and then drains the wrapper, so a
 * gzip trailer is consumed.
 */
package com.syrobex.lib.hessian.io;

import com.caucho.burlap.io.BurlapInput;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.IOException;
import java.io.InputStream;

/**
 * Burlap input that can read a gzipped stream, maps protocol class names to local ones and
 * validates the objects it reads, as SyrobexHessianInput does for Hessian.
 */
public class SyrobexBurlapInput extends BurlapInput {
    private final ApplicationProtocol mApplicationProtocol;
    private final InputStreamWrapper mInputStreamWrapper;

    public SyrobexBurlapInput(
        final InputStream inputStream,
        final ApplicationProtocol applicationProtocol,
        final boolean useGzip
    ) throws IOException {
        super();
        mApplicationProtocol = applicationProtocol;
        mInputStreamWrapper = new InputStreamWrapper(inputStream, useGzip);
        // The parser gets the wrapped stream, not the raw one, so gzipped input is decompressed
        // before Burlap reads it.
        init(mInputStreamWrapper.getInputStream());
        setSerializerFactory(new SyrobexSerializerFactory(applicationProtocol));
    }

    @Override
    public void completeReply() throws IOException {
        super.completeReply();
        mInputStreamWrapper.finish();
    }

    @Override
    public Object readObject() throws IOException {
        final Object result = super.readObject();
        SyrobexSerializerFactory.validateObjectToRead(getSerializerFactory(), mApplicationProtocol, result);
        return result;
    }

    @Override
    public Object readObject(final Class type) throws IOException {
        final Object result = super.readObject(type);
        SyrobexSerializerFactory.validateObjectToRead(getSerializerFactory(), mApplicationProtocol, result);
        return result;
    }

    @Override
    public String readType() throws IOException {
        // Every type name the parser reads goes through the protocol's mapping before it is
        // returned.
        return mApplicationProtocol.resolveClassName(super.readType());
    }
}
