/*
 * Extends the Burlap library's proxy factory so that every proxy it makes reads and writes through
 * the Syrobex Burlap input and output bound to one ApplicationProtocol. Every connection also gets
 * the connect and read timeouts and the connection properties from SyrobexHessianProxyFactory. The
 * base factory calls getBurlapInput, getBurlapOutput and openConnection itself during a call; this
 * class only overrides what they build.
 */
package com.syrobex.lib.hessian.client;

import com.caucho.burlap.client.BurlapProxyFactory;
import com.caucho.burlap.io.AbstractBurlapInput;
import com.caucho.burlap.io.BurlapOutput;
import com.syrobex.lib.hessian.io.SyrobexBurlapInput;
import com.syrobex.lib.hessian.io.SyrobexBurlapOutput;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Burlap proxy factory that applies the application protocol and the default timeouts to every
 * connection it opens.
 */
public class SyrobexBurlapProxyFactory extends BurlapProxyFactory {

    /**
     * The same protocol goes to the serializers and to the connection properties, so one call uses
     * a single protocol throughout.
     */
    private final ApplicationProtocol mApplicationProtocol;

    public SyrobexBurlapProxyFactory(final ApplicationProtocol applicationProtocol) {
        mApplicationProtocol = applicationProtocol;
    }

    /**
     * Accepts a URL object and passes its external form on to the string-based create.
     */
    public Object create(final Class type, final URL url) {
        try {
            return create(type, url.toExternalForm());
        } catch (final MalformedURLException e) {
            // The checked MalformedURLException becomes an unchecked IllegalArgumentException that
            // keeps the URL and the cause.
            throw new IllegalArgumentException("Invalid service URL " + url, e);
        }
    }

    @Override
    public AbstractBurlapInput getBurlapInput(final InputStream inputStream) {
        try {
            final SyrobexBurlapInput input = new SyrobexBurlapInput(inputStream, mApplicationProtocol, false);
            // The factory's remote resolver is set on every input it builds.
            input.setRemoteResolver(getRemoteResolver());
            return input;
        } catch (final IOException e) {
            // These overrides cannot throw IOException, so failures are rethrown as
            // UncheckedIOException with the cause kept.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public BurlapOutput getBurlapOutput(final OutputStream outputStream) {
        try {
            return new SyrobexBurlapOutput(outputStream, mApplicationProtocol, false);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected URLConnection openConnection(final URL url) throws IOException {
        // The settings are applied here, before the connection is connected, since URLConnection
        // uses timeouts and request properties only when it connects.
        final URLConnection connection = super.openConnection(url);
        connection.setConnectTimeout(SyrobexHessianProxyFactory.DEFAULT_CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(SyrobexHessianProxyFactory.DEFAULT_READ_TIMEOUT_MS);
        // Sends the Burlap serialization protocol along with the application protocol.
        SyrobexHessianProxyFactory.setConnectionProperties(connection, BurlapSerializationProtocol1.getInstance(),
                mApplicationProtocol, false);
        return connection;
    }
}
