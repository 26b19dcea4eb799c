/*
 * Manages one client connection to a Fovia server whose native layer connects back into Java. A
 * static block picks the stream plugin library by platform. init registers the session in a static
 * map keyed by UUID and starts a task that builds the hdrcServerContext. While that runs, the
 * native side calls connectToServer with the same UUID string, and the session found there
 * supplies its stream pointer. getHdrcServerContext waits for that task, so init must run first.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import com.fovia.hdrc.hdrcServerContext;
import com.fovia.hdrcext.JNICalls;
import com.fovia.hdrcsrv.HDRCCLIENT_CONFIGURATION_INFO;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.volumerendering.service.protocol.FoviaSession;
import com.syrobex.volumerendering.service.protocol.FoviaSession.BlockingCommunicationChannelProvider;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class FoviaClientSession extends FoviaSession {

    static {
        // On platforms other than Windows and Linux no plugin is configured.
        if (PlatformUtilities.isWindows()) {
            configureStreamPlugin("MelvaVoJNI.dll");
        } else if (PlatformUtilities.isLinux()) {
            configureStreamPlugin("libMelvaVoJNI.so");
        }
    }

    /**
     * The same library name is used for both the local and the remote stream plugin.
     */
    public static void configureStreamPlugin(String streamPlugin) {
        try {
            HDRCCLIENT_CONFIGURATION_INFO config = new HDRCCLIENT_CONFIGURATION_INFO();
            config.StreamPluginLocal = streamPlugin;
            config.StreamPluginRemote = streamPlugin;
            JNICalls.configureClient(config);
        } catch (Throwable t) {
            DebugManager.getDefault().printError("Fovia plugin configuration failed.");
        }
    }

    /**
     * An entry exists only from init until the connection task finishes, successfully or not.
     */
    static final Map<UUID, FoviaClientSession> mFoviaSessions = Maps.newConcurrentMap();

    private final UUID mConnectionId;
    private final FutureTask<com.fovia.hdrc.hdrcServerContext> mServerContextFuture;
    private volatile boolean mServerContextConnectionStarted;

    public FoviaClientSession(UUID connectionId, BlockingCommunicationChannelProvider channelProvider, int compPort,
            int uncompPort) {
        super(channelProvider, compPort, uncompPort);

        mConnectionId = connectionId;
        // The task is only created here; it starts running in init.
        mServerContextFuture = createConnectToFoviaServer(connectionId);
    }

    @Override
    public void init() {
        boolean serverContextConnectionStarted = false;

        // Added to map for callback from JNI.
        mFoviaSessions.put(mConnectionId, this);

        try {
            // If execute throws, the finally block removes the map entry so no session is left
            // registered without a connection running.
            ThreadCache.getUnderlyingThreadCache().execute(mServerContextFuture);
            serverContextConnectionStarted = true;
            mServerContextConnectionStarted = true;
        } finally {
            if (!serverContextConnectionStarted) {
                mFoviaSessions.remove(mConnectionId);
            }
        }
    }

    /**
     * Blocks until the connection attempt finishes; a failed attempt gives null and therefore
     * false.
     */
    public boolean isConnected() {
        return getHdrcServerContext() != null;
    }

    @Override
    public void destroy() {
        DebugUtilities.printTrace("Destroying FoviaClientSession.");
        // The started flag is checked first so that isConnected never waits on a task that was
        // never submitted.
        if (!mServerContextConnectionStarted || !isConnected()) {
            deleteCustomSimpleStream();
        }

        super.destroy();
    }

    com.fovia.hdrc.hdrcServerContext getHdrcServerContext() {
        com.fovia.hdrc.hdrcServerContext serverContext = null;
        try {
            // Interrupts are swallowed and the wait is retried, so this call returns only once the
            // task has finished.
            while (true) {
                try {
                    serverContext = mServerContextFuture.get();
                    break;
                } catch (InterruptedException e) {
                    // Ignore
                }
            }
        } catch (ExecutionException e) {
            // A failed connection is logged and reported as a null context rather than an
            // exception.
            DebugManager.getDefault().printException("FoviaClientSession: Unable to get hdrcServerContext:", e);
        }

        return serverContext;
    }

    private static FutureTask<hdrcServerContext> createConnectToFoviaServer(final UUID uuid) {
        Callable<hdrcServerContext> callable = new Callable<com.fovia.hdrc.hdrcServerContext>() {
            @Override
            public com.fovia.hdrc.hdrcServerContext call() throws Exception {
                try {
                    return new com.fovia.hdrc.hdrcServerContext(uuid.toString(), 0);
                } finally {
                    if (uuid != null) {
                        // The entry is removed after construction whether it succeeded or threw,
                        // since the lookup is only needed during the connection.
                        mFoviaSessions.remove(uuid);
                    }
                }
            }
        };
        return new FutureTask<>(callable);
    }

    // JNI callback
    private static long connectToServer(String connectionId, int port) {
        // Any port other than 0, the value passed when the context is built, is rejected.
        if (port != 0) {
            throw new IllegalArgumentException("Expected port value of 0 but was " + port);
        }

        DebugManager.getDefault().printTrace("FoviaClientSession:connectToServer: " + connectionId);
        FoviaClientSession session = getFoviaClientSession(connectionId);
        if (session != null) {
            // The native side uses this session's stream pointer as its connection.
            return session.getCustomSimpleStreamPtr();
        } else {
            DebugManager.getDefault().printError("Unknown session for connectionId: " + connectionId);
            throw new IllegalArgumentException("Unable to find FoviaClientSession for UUID: " + connectionId);
        }
    }

    private static FoviaClientSession getFoviaClientSession(String connectionId) {
        // A malformed connectionId makes UUID.fromString throw IllegalArgumentException.
        return mFoviaSessions.get(UUID.fromString(connectionId));
    }
}
