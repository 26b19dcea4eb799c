/*
 * Wraps a Netty client bootstrap that connects to the rendering service through a proxy client and
 * holds the stream sessions for that link. The constructor builds an NIO bootstrap, sets socket
 * options and asks the factory for a proxy client. connect() installs the pipeline factory, starts
 * the proxy connection and blocks on mConnectionId. When the channel connects, the listener fills
 * that future, marks the connection live and registers one session per stream type, which the
 * pipeline looks up through getStreamSession. close() may be called any number of times, but it
 * tears down sessions, the proxy client and bootstrap resources only on the first call.
 */
package com.syrobex.volumerendering.lib.client;

import com.google.common.collect.Maps;
import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.volumerendering.service.protocol.StreamSession;
import com.syrobex.volumerendering.service.protocol.StreamType;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class ClientConnection {
    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes, applied as receiveBufferSize only when PlatformUtilities
     * reports Windows.
     */
    private static final int WINDOWS_SOCKET_RECEIVE_BUFFER_SIZE = 4 * 1024 * 1024;

    /**
     * A collection of all stream sessions accessed by stream type
     */
    final Map<StreamType, StreamSession> mSessions = Maps.newConcurrentMap();

    private final ClientConnectionFactory mClientConnectionFactory;
    private final VrsProxyClient mProxyClient;

    final ClientBootstrap mClientBootstrap;

    /**
     * Set true only by the connection listener; close() flips it back to false.
     */
    AtomicBoolean mIsConnected = new AtomicBoolean(false);
    /**
     * Set by the first close() call, so teardown runs at most once per connection.
     */
    private final AtomicBoolean mIsClosed = new AtomicBoolean(false);
    /**
     * Filled by the connection listener with the id the channel reports; connect() blocks on it,
     * and close() cancels it, so a waiting get() then throws CancellationException.
     */
    SettableFuture<UUID> mConnectionId = SettableFuture.create();

    public ClientConnection(ProxyConnectionParameters connectionParams, ProxyConnectionListener proxyConnectionListener,
            ClientConnectionFactory clientConnectionFactory) {
        mClientConnectionFactory = clientConnectionFactory;

        // The bootstrap must exist before setSocketOptions runs, because that method writes its
        // options onto it.
        mClientBootstrap = getClientBootstrap();
        setSocketOptions();

        mProxyClient = mClientConnectionFactory.createVrsProxyClient(connectionParams, proxyConnectionListener);
    }

    /**
     * Blocks until the listener sets the id; if close() cancelled the future first, this throws
     * CancellationException rather than one of the declared exceptions.
     */
    public UUID getConnectionId() throws InterruptedException, ExecutionException {
        return mConnectionId.get();
    }

    /**
     * Connect the plumbing and wait for the connection id
     *
     * @return The connection id
     */
    public UUID connect() throws IOException {
        // The pipeline factory has to be on the bootstrap before mProxyClient.connect uses it,
        // since the new channel's pipeline is built from it.
        initPipelineFactory();

        // Stays false on every failure path, so the finally block tears the connection down
        // whenever no id was obtained.
        boolean connected = false;
        try {
            mProxyClient.connect(mClientBootstrap);
            UUID id = getConnectionId();
            connected = true;
            return id;
        } catch (InterruptedException e) {
            throw new IOException(e);
        } catch (ExecutionException e) {
            throw new IOException(e);
        } finally {
            // Errors from close() are swallowed here so the exception that caused the failure is
            // the one the caller sees.
            if (!connected) {
                try {
                    close();
                } catch (Exception e) {
                    // don't hide original exception
                }
            }
        }
    }

    public StreamSession getStreamSession(StreamType streamType) {
        return mSessions.get(streamType);
    }

    public void close() {
        // These two steps run on every call, before the once-only guard, so a repeated close still
        // cancels the future and clears the flag.
        mConnectionId.cancel(true);
        mIsConnected.set(false);
        if (!mIsClosed.compareAndSet(false, true)) {
            return;
        }

        // Teardown order is sessions first, then the proxy client, then the bootstrap's thread
        // pools.
        closeSessions();

        mProxyClient.close();

        releaseExternalResources();
    }

    public boolean isConnected() {
        return mIsConnected.get();
    }

    /* Called internally as the connection is being torn down */
    private void closeSessions() {
        try {
            mSessions.values();
            // The catch sits outside the loop, so a destroy() that throws ends the loop for the
            // remaining sessions and is only logged.
            for (StreamSession session : mSessions.values()) {
                session.destroy();
            }
        } catch (Throwable t) {
            DebugManager.getDefault().printException("ClientConnetion.closeSessions() exception:", t);
        }
    }

    /**
     * Called from the listener once the channel connects; each session is put in the map before
     * init(), and a second session with the same stream type replaces the first entry.
     */
    final void initClientSessions(Channel channel, UUID connectionId) {
        List<StreamSession> sessions = mClientConnectionFactory.createSessions(channel, connectionId);
        for (StreamSession session : sessions) {
            mSessions.put(session.getStreamType(), session);
            session.init();
        }
    }

    private void initPipelineFactory() {
        // Set up the event pipeline factory.
        VolumeRenderingClientPipelineFactory clientPipelineFactory = new VolumeRenderingClientPipelineFactory(
                mProxyClient, getConnectionListener(), this::getStreamSession);

        mClientBootstrap.setPipelineFactory(clientPipelineFactory);
    }

    private ClientBootstrap getClientBootstrap() {
        // The two cached thread pools serve as the boss and worker executors of the NIO channel
        // factory.
        ChannelFactory factory = new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
                Executors.newCachedThreadPool());
        return new ClientBootstrap(factory);
    }

    private void setSocketOptions() {
        mClientBootstrap.setOption("tcpNoDelay", true);
        mClientBootstrap.setOption("reuseAddress", true);

        if (PlatformUtilities.isWindows()) {
            // Larger receive buffer on Windows
            mClientBootstrap.setOption("receiveBufferSize", WINDOWS_SOCKET_RECEIVE_BUFFER_SIZE);
        }
    }

    private void releaseExternalResources() {
        // Runs on the ThreadCache executor so close() does not wait for the thread pools to shut
        // down; failures are logged, not thrown.
        ThreadCache.getUnderlyingThreadCache().execute(new Runnable() {
            // Release external resources off the calling thread
            @Override
            public void run() {
                try {
                    mClientBootstrap.releaseExternalResources();
                } catch (Throwable t) {
                    DebugManager.getDefault().printException(
                            "exception releasing client streamer " + "external resources", t);
                }
            }
        });
    }

    private ConnectionListener getConnectionListener() {
        return new ConnectionListener() {
            @Override
            public void channelConnected(ChannelStateEvent e, UUID connectionId) {
                // The id is set before sessions are created, so connect() can return while
                // initClientSessions is still filling mSessions.
                mConnectionId.set(connectionId);
                mIsConnected.set(true);

                initClientSessions(e.getChannel(), connectionId);
            }
        };
    }

}
