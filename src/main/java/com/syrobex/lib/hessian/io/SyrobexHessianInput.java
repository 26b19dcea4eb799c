/*
 * Reads Hessian calls and replies through a wrapper chosen by the gzip flag, mapping wire type
 * names through the application protocol and passing each decoded object through a resolver and
 * then the serializer factory's check. Method names are reported to a server logger, and the
 * wrapper is finished once a call or reply is complete. The shorter constructors fill in a no-op
 * logger and an identity resolver.
 */
package com.syrobex.lib.hessian.io;

import StringUtilities.StringCheck;

import com.caucho.hessian.io.HessianInput;
import com.syrobex.lib.serialization.ResultStream;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.server.SerializationServerLogger;

import java.io.IOException;
import java.io.InputStream;

public class SyrobexHessianInput extends HessianInput {
    private final ApplicationProtocol mApplicationProtocol;
    private final InputStreamWrapper mInputStreamWrapper;
    private final SerializationServerLogger mServerLogger;
    private final ObjectResolver mResolver;

    public SyrobexHessianInput(
        final InputStream inputStream,
        final ApplicationProtocol applicationProtocol,
        final boolean useGzip
    ) throws IOException {
        this(
            inputStream,
            applicationProtocol,
            useGzip,
            NullSerializationServerLogger.INSTANCE
        );
    }

    public SyrobexHessianInput(
        final InputStream inputStream,
        final ApplicationProtocol applicationProtocol,
        final boolean useGzip,
        final SerializationServerLogger serverLogger
    ) throws IOException {
        this(
            inputStream,
            applicationProtocol,
            ObjectResolver.IDENTITY_OBJECT_RESOLVER,
            useGzip,
            serverLogger
        );
    }

    public SyrobexHessianInput(
        final InputStream inputStream,
        final ApplicationProtocol applicationProtocol,
        final ObjectResolver resolver,
        final boolean useGzip,
        final SerializationServerLogger serverLogger
    ) throws IOException {
        // The stream is set through init after the no-argument super call, so Hessian reads from
        // the stream the wrapper picks for useGzip, not from the raw one.
        super();
        mApplicationProtocol = applicationProtocol;
        mResolver = resolver;
        mInputStreamWrapper = new InputStreamWrapper(
            inputStream,
            useGzip
        );
        mServerLogger = serverLogger;
        init(mInputStreamWrapper.getInputStream());
        // The factory is built for the application protocol that validateObjectToRead checks
        // decoded objects against.
        setSerializerFactory(new SyrobexSerializerFactory(applicationProtocol));
    }

    @Override
    public String readMethod() throws IOException {
        final String method = super.readMethod();
        mServerLogger.logMethodInvocation(method);
        return method;
    }

    @Override
    public void completeCall() throws IOException {
        super.completeCall();
        // Runs after Hessian has read the closing tag, so the wrapper is only finished once the
        // whole message is consumed.
        mInputStreamWrapper.finish();
    }

    @Override
    public void completeReply() throws IOException {
        super.completeReply();
        mInputStreamWrapper.finish();
    }

    @Override
    public Object readObject() throws IOException {
        // The resolver runs first, so validation checks the replaced object, not the one decoded
        // from the wire.
        final Object result = mResolver.resolve(super.readObject());
        SyrobexSerializerFactory.validateObjectToRead(getSerializerFactory(), mApplicationProtocol, result);
        return result;
    }

    @Override
    public void close() {
        try {
            // The wrapper's stream is closed first; if that fails, super.close still runs in the
            // finally block before the IllegalStateException propagates.
            mInputStreamWrapper.getInputStream().close();
        } catch (final IOException e) {
            throw new IllegalStateException("Failed to close InputStream", e);
        } finally {
            super.close();
        }
    }

    @Override
    public Object readObject(final Class type) throws IOException {
        // A ResultStream target gets a placeholder, and nothing is read from the input for it.
        if (ResultStream.class.isAssignableFrom(type)) {
            return ResultStreamDeserializer.DUMMY_STREAM;
        }
        final Object result = mResolver.resolve(super.readObject(type));
        SyrobexSerializerFactory.validateObjectToRead(getSerializerFactory(), mApplicationProtocol, result);
        return result;
    }

    @Override
    public String readType() throws IOException {
        final String type = super.readType();
        // Callers of readType get the protocol's name for the wire type, not the raw string.
        return mApplicationProtocol.resolveClassName(type);
    }

    @SuppressWarnings("checkstyle:FinalParameters")
    public static Object readObject(
        final ApplicationProtocol applicationProtocol,
        InputStream inputStream,
        boolean useGzip
    ) throws IOException {
        return readObject(
            applicationProtocol,
            ObjectResolver.IDENTITY_OBJECT_RESOLVER,
            inputStream,
            useGzip
        );
    }

    /**
     * Decodes one object with a throwaway input and no logging; the wrapper is not finished and
     * the stream is not closed here.
     */
    @SuppressWarnings("checkstyle:FinalParameters")
    public static Object readObject(
        final ApplicationProtocol applicationProtocol,
        final ObjectResolver resolver,
        InputStream inputStream,
        boolean useGzip
    ) throws IOException {
        return new SyrobexHessianInput(
            inputStream,
            applicationProtocol,
            resolver,
            useGzip,
            NullSerializationServerLogger.INSTANCE
        ).readObject();
    }

    /**
     * When StringCheck finds the method name empty, UNKNOWN_METHOD is returned instead, so logs
     * always have a name.
     */
    public String getSafeMethodName() {
        final String methodName = getMethod();
        if (StringCheck.isStringEmpty(methodName)) {
            return "UNKNOWN_METHOD";
        }
        return methodName;
    }
}
