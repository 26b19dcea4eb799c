/*
 * Builds Hessian client proxies that send calls over HTTP with configured timeouts, protocol
 * headers and optional gzip, and read and write through the Syrobex input and output classes.
 * create wraps the stock Hessian proxy in a second proxy whose handler forwards each call, turns a
 * ResultStream return into a ClientResultStream read from the open reply, appends the local stack
 * to a ServiceException and wraps any other failure in a CommunicationException. The connection
 * factory is replaced so each call gets its own URLConnection from openConnection, whose headers
 * come from setConnectionProperties.
 */
package com.syrobex.lib.hessian.client;

import com.caucho.burlap.io.BurlapRemoteObject;
import com.caucho.hessian.client.HessianConnection;
import com.caucho.hessian.client.HessianConnectionFactory;
import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.client.HessianRuntimeException;
import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.google.common.base.Preconditions;
import com.syrobex.lib.hessian.io.ClientResultStream;
import com.syrobex.lib.hessian.io.SyrobexHessianInput;
import com.syrobex.lib.hessian.io.SyrobexHessianOutput;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.ResultStream;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.protocol.SerializationProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SyrobexHessianProxyFactory extends HessianProxyFactory {

    /**
     * Defaults in milliseconds: one minute to connect and five minutes to wait while reading.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT_MS = 60_000;
    public static final int DEFAULT_READ_TIMEOUT_MS = 300_000;
    /**
     * The two-argument Timeouts constructor gives the negotiate and service phases this same pair.
     */
    public static final Timeouts DEFAULT_TIMEOUTS =
            new Timeouts(DEFAULT_CONNECT_TIMEOUT_MS, DEFAULT_READ_TIMEOUT_MS);

    private final ApplicationProtocol mApplicationProtocol;
    /**
     * Decides both whether request bodies are gzipped and whether the content-encoding header is
     * sent, so body and header stay in step.
     */
    private final boolean mUseGzipOutputStream;
    private final int mConnectionTimeoutMs;
    private final int mReadTimeoutMs;

    public SyrobexHessianProxyFactory(final ApplicationProtocol applicationProtocol,
                                        final boolean useGzipOutputStream) {
        this(applicationProtocol, useGzipOutputStream, DEFAULT_CONNECT_TIMEOUT_MS, DEFAULT_READ_TIMEOUT_MS);
    }

    public SyrobexHessianProxyFactory(final ApplicationProtocol applicationProtocol,
                                        final boolean useGzipOutputStream,
                                        final int connectionTimeout,
                                        final int readTimeout) {
        mApplicationProtocol = applicationProtocol;
        mUseGzipOutputStream = useGzipOutputStream;
        // Zero passes the check and, for a URLConnection, means no timeout at all; a negative
        // value throws IllegalArgumentException, e.g. readTimeout -1 fails with both values in the
        // message.
        Preconditions.checkArgument(connectionTimeout >= 0 && readTimeout >= 0,
                "connectionTimeout or readTimeout can't be negative, connectionTimeout is: " + connectionTimeout
                        + ", readTimeout is: " + readTimeout);
        mConnectionTimeoutMs = connectionTimeout;
        mReadTimeoutMs = readTimeout;
    }

    public Object create(final Class type, final URL url) {
        // The plain Hessian proxy is wrapped so every call goes through the handler below. The
        // handler adds result streaming and exception mapping.
        // The URL itself is handed on, so its handler (the client identity socket factory) opens
        // the calls.
        final Object hessianProxy = super.create(type, url, type.getClassLoader());
        return Proxy.newProxyInstance(
                type.getClassLoader(),
                new Class[]{ type, BurlapRemoteObject.class },
                new InvocationHandler() {
                    @Override
                    @SuppressWarnings({ "checkstyle:IllegalCatch", "checkstyle:ThrowsCount" })
                    public Object invoke(final Object proxy, final Method method, final Object[] args)
                            throws Throwable {
                        try {
                            // The inner Hessian handler makes the actual remote call and is given
                            // this outer proxy as its proxy argument.
                            final Object response = Proxy.getInvocationHandler(hessianProxy)
                                                         .invoke(proxy, method, args);
                            // Only methods whose declared return type is ResultStream or a subtype
                            // get the streamed reply; all others return the decoded response
                            // unchanged.
                            if (!ResultStream.class.isAssignableFrom(method.getReturnType())) {
                                return response;
                            }
                            return createResultStream(response);
                        } catch (final ServiceException sex) {
                            // A ServiceException from the server is rethrown as itself, so callers
                            // can still catch it, with the client call site appended to its remote
                            // stack.
                            attachStackTrace(sex);
                            throw sex;
                        } catch (final Throwable t) {
                            // Any other failure, including one from createResultStream such as a
                            // missing _in field, reaches the caller as a CommunicationException
                            // wrapping the cause.
                            throw new CommunicationException(t);
                        }
                    }

                }
        );
    }

    /**
     * Reads the private _in field of the response by reflection to reach the Hessian input still
     * positioned in the reply, steps past the list start, and hands that input to a
     * ClientResultStream that reads the remaining items one by one. A null response fails with
     * NullPointerException, a class without _in with NoSuchFieldException.
     */
    @SuppressWarnings("unchecked")
    static <V> ResultStream<V> createResultStream(final Object response) throws NoSuchFieldException,
            IllegalAccessException, IOException {

        final Field declaredField = response.getClass()
                                            .getDeclaredField("_in");
        declaredField.setAccessible(true);
        final AbstractHessianInput inputStream = (AbstractHessianInput) declaredField.get(response);

        inputStream.readListStart();

        return new ClientResultStream<>(inputStream);
    }

    @Override
    public AbstractHessianInput getHessianInput(final InputStream inputStream) {
        try {
            final SyrobexHessianInput is = new SyrobexHessianInput(
                    inputStream,
                    mApplicationProtocol,
                    false // a gzipped answer is unzipped by its UrlHessianConnection
            );
            // The factory's remote resolver is passed on so remote object references in replies
            // resolve as configured on this factory.
            is.setRemoteResolver(getRemoteResolver());
            return is;
        } catch (final IOException ex) {
            // The overridden method cannot throw IOException, so the failure is rethrown
            // unchecked.
            throw new HessianRuntimeException("Unable to decompress input stream", ex);
        }
    }

    @Override
    public HessianOutput getHessianOutput(final OutputStream os) {
        try {
            return new SyrobexHessianOutput(os, mApplicationProtocol, mUseGzipOutputStream);
        } catch (final IOException ex) {
            throw new HessianRuntimeException("Unable to compress output stream", ex);
        }
    }

    /**
     * Opens the HTTP connection of a call, with this factory's timeouts and protocol headers. Each
     * call has its own: a proxy's calls may run at the same time on several threads.
     */
    protected URLConnection openConnection(final URL url) throws IOException {
        final URLConnection connection = url.openConnection();
        connection.setConnectTimeout(mConnectionTimeoutMs);
        connection.setReadTimeout(mReadTimeoutMs);
        // Output must be enabled because the call's arguments go in the request body; caching is
        // off so every call reaches the server.
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        setConnectionProperties(
                connection,
                HessianSerializationProtocol1.getInstance(),
                mApplicationProtocol,
                mUseGzipOutputStream
        );
        return connection;
    }

    /** Connections of calls are opened by {@link #openConnection(URL)}. */
    @Override
    protected HessianConnectionFactory createHessianConnectionFactory() {
        return new HessianConnectionFactory() {
            // Nothing needs storing here: open reaches this factory's openConnection through the
            // enclosing instance.
            @Override
            public void setHessianProxyFactory(HessianProxyFactory factory) {
            }

            @Override
            public HessianConnection open(URL url) throws IOException {
                return new UrlHessianConnection(openConnection(url));
            }
        };
    }

    /**
     * Sets the protocol names and content type as headers on every call; content-encoding gzip is
     * added only when the body will be compressed, so a plain body is never announced as gzip.
     */
    static void setConnectionProperties(final URLConnection connection,
                                        final SerializationProtocol protocol,
                                        final ApplicationProtocol applicationProtocol,
                                        final boolean useGzipOutputStream) {

        connection.setRequestProperty("syrobex-serialization-protocol", protocol.getName());
        connection.setRequestProperty("syrobex-application-protocol", applicationProtocol.getName());
        connection.setRequestProperty("content-type", protocol.getContentType());
        if (useGzipOutputStream) {
            connection.setRequestProperty("content-encoding", "gzip");
        }
    }

    /**
     * Appends the current thread's frames after the exception's own, so the trace shows both where
     * the server failed and where the client called. E.g. 4 remote frames and 6 local ones give
     * 10, remote first; the local part begins with this method, since the new Exception is made
     * here.
     */
    static void attachStackTrace(final Throwable sex) {
        final List<StackTraceElement> stackTraceParts = new ArrayList<>(Arrays.asList(sex.getStackTrace()));
        stackTraceParts.addAll(Arrays.asList(new Exception().getStackTrace()));

        sex.setStackTrace(stackTraceParts.toArray(new StackTraceElement[stackTraceParts.size()]));
    }

}
