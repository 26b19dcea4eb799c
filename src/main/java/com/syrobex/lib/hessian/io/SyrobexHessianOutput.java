/*
 * Writes Hessian calls, replies and faults through a wrapper chosen by the gzip flag, validating
 * each object with the serializer factory and swapping objects of classes the application protocol
 * knows for their transfer objects. Map type names are renamed by the protocol, faults are logged,
 * and the wrapper is finished after each call or reply.
 */
package com.syrobex.lib.hessian.io;

import com.caucho.hessian.io.HessianOutput;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.server.SerializationServerLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.IdentityHashMap;

public class SyrobexHessianOutput extends HessianOutput {
    private final ApplicationProtocol mApplicationProtocol;
    private final OutputStreamWrapper mOutputStreamWrapper;
    /**
     * Keyed by identity, so one instance written twice gets the same transfer object while equal
     * but distinct instances each get their own; entries stay for the life of this output.
     */
    private final IdentityHashMap mTransferObjects = new IdentityHashMap();
    private final SerializationServerLogger mServerLogger;

    public SyrobexHessianOutput(
        final OutputStream outputStream,
        final ApplicationProtocol applicationProtocol,
        final boolean useGzip
    ) throws IOException {
        this(
            outputStream,
            applicationProtocol,
            useGzip,
            NullSerializationServerLogger.INSTANCE
        );
    }

    public SyrobexHessianOutput(
        final OutputStream outputStream,
        final ApplicationProtocol applicationProtocol,
        final boolean useGzip,
        final SerializationServerLogger serverLogger
    ) throws IOException {
        super();
        mApplicationProtocol = applicationProtocol;
        mOutputStreamWrapper = new OutputStreamWrapper(
            outputStream,
            useGzip
        );
        mServerLogger = serverLogger;
        init(mOutputStreamWrapper.getOutputStream());
        setSerializerFactory(new SyrobexSerializerFactory(applicationProtocol));
    }

    @Override
    public void completeCall() throws IOException {
        super.completeCall();
        // Finishing after super.completeCall lets the closing tag pass through the wrapper first.
        finish();
    }

    @Override
    public void completeReply() throws IOException {
        super.completeReply();
        finish();
    }

    @Override
    public void writeFault(final String code, final String message, final Object detail) throws IOException {
        mServerLogger.logFault(code, message, detail);
        // Plain Throwables are sent wrapped in a ServiceException; a ServiceException or a
        // non-Throwable detail is sent unchanged, and the logger always sees the original detail.
        if (detail instanceof Throwable && !(detail instanceof ServiceException)) {
            super.writeFault(code, message, new ServiceException((Throwable) detail));
            return;
        }
        super.writeFault(code, message, detail);
    }

    @Override
    public void writeMapBegin(final String type) throws IOException {
        final String resolvedType = mApplicationProtocol.resolveClassName(type);
        super.writeMapBegin(resolvedType);
    }

    @Override
    public void writeObject(final Object object) throws IOException {
        Object aObject = object;
        ((SyrobexSerializerFactory) getSerializerFactory()).validateObjectToWrite(aObject);
        // The swap is decided by the runtime class name; null is written unchanged.
        if (aObject != null && mApplicationProtocol.knows(aObject.getClass().getName())) {
            aObject = getTransferObject(aObject);
        }
        super.writeObject(aObject);
    }

    @Override
    public void flush() throws IOException {
        // Flushes the stream that init set, directly.
        os.flush();
    }

    public void finish() throws IOException {
        mOutputStreamWrapper.finish();
    }

    /**
     * Writes one object with a throwaway output, without call or reply framing, then finishes the
     * wrapper.
     */
    public static void writeObject(final ApplicationProtocol applicationProtocol,
                                   final OutputStream outputStream,
                                   final Object object,
                                   final boolean useGzip) throws IOException {
        final SyrobexHessianOutput o = new SyrobexHessianOutput(outputStream, applicationProtocol, useGzip);
        o.writeObject(object);
        o.finish();
    }

    private Object getTransferObject(final Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        if (mTransferObjects.containsKey(obj)) {
            return mTransferObjects.get(obj);
        }
        final Object transferObject = mApplicationProtocol.getTransferObject(obj);
        mTransferObjects.put(obj, transferObject);
        return transferObject;
    }
}
