/*
 * Drives one connection attempt: connect opens the channel to getAddress through the bootstrap,
 * then blocks on a future until the setup handler's listener reports a connection id or the
 * channel closes. The pipeline factory wraps its listener with wrapConnectionListener, which
 * completes that future, while the close listener fails it. The proxy listener hears the
 * parameters only after success. The future completes only once, so each instance serves a single
 * connection.
 */
package com.syrobex.volumerendering.lib.client;

import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelStateEvent;

/**
 * Opens the channel of a connection to a volume rendering service, directly or through a proxy,
 * and waits until the service has set the connection up. The listener hears which way the
 * destination was reached.
 */
public abstract class VrsProxyClient {

    /**
     * A listener that ignores how the destination was reached.
     */
    public static final ProxyConnectionListener NULL_LISTENER = new ProxyConnectionListener() {
        @Override
        public void destinationReached(ProxyConnectionParameters connectionParameters) {
        }
    };

    private final ProxyConnectionParameters mConnectionParameters;
    private final ProxyConnectionListener mListener;
    /**
     * Guava keeps only the first result, so a close after a successful setup cannot fail it, and a
     * setup after a close cannot make it succeed.
     */
    private final SettableFuture<UUID> mConnected = SettableFuture.create();
    /**
     * Volatile because close may run on a different thread from connect, which writes it.
     */
    private volatile Channel mChannel;

    protected VrsProxyClient(ProxyConnectionParameters connectionParameters, ProxyConnectionListener listener) {
        mConnectionParameters = connectionParameters;
        mListener = listener;
    }

    public ProxyConnectionParameters getConnectionParameters() {
        return mConnectionParameters;
    }

    /**
     * The first handler of the connection's pipeline.
     */
    protected abstract ProxyConnectionHandler createConnectionHandler(ConnectionListener connectionListener);

    /**
     * Where the channel is opened to.
     */
    protected abstract InetSocketAddress getAddress();

    /**
     * Opens the channel and waits, up to the connection timeout, until the connection is set up.
     */
    public void connect(ClientBootstrap bootstrap) throws IOException {
        // The same timeout limits first the channel opening and then the setup wait, so connect
        // can block for up to twice its value: 5000 ms allows up to 10 seconds.
        final int timeout = mConnectionParameters.getTimeout();
        bootstrap.setOption("connectTimeoutMillis", timeout);
        ChannelFuture future = bootstrap.connect(getAddress());
        if (!future.awaitUninterruptibly(timeout) || !future.isSuccess()) {
            // Closes whatever channel the failed or late attempt left behind.
            future.getChannel().close();
            throw new IOException("Cannot connect to " + getAddress(), future.getCause());
        }
        mChannel = future.getChannel();
        // A channel closed before the connection is set up fails the wait at once.
        mChannel.getCloseFuture().addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture closed) {
                mConnected.setException(new IOException("The connection was closed by " + getAddress()));
            }
        });
        try {
            // The connection id is not used here; only success matters.
            mConnected.get(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | TimeoutException e) {
            // The channel is closed before throwing, so no half-set-up connection stays open.
            close();
            throw new IOException("No connection from " + getAddress(), e);
        } catch (ExecutionException e) {
            close();
            // Unwraps the cause, such as the close listener's IOException.
            throw new IOException("No connection from " + getAddress(), e.getCause());
        }
        mListener.destinationReached(mConnectionParameters);
    }

    public void close() {
        Channel channel = mChannel;
        if (channel != null) {
            // Waits for the close to finish; before connect has a channel, this does nothing.
            channel.close().awaitUninterruptibly();
        }
    }

    /**
     * Tells this client when the connection is set up, after the given listener.
     */
    ConnectionListener wrapConnectionListener(final ConnectionListener connectionListener) {
        return new ConnectionListener() {
            @Override
            public void channelConnected(ChannelStateEvent e, UUID connectionId) {
                // The given listener runs first, so connect returns only after it has finished.
                connectionListener.channelConnected(e, connectionId);
                mConnected.set(connectionId);
            }
        };
    }
}
