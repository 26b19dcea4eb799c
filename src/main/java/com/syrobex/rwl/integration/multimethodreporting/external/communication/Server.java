/*
 * Hosts the local end of the link. start binds a listening socket to loopback only and hands it to
 * a ServerTask running on a pooled thread, which accepts clients and holds the current connection.
 * Construction, start and stop must run on the event dispatch thread, and doAction forwards calls
 * to the connected client through the ServerTask. mRunning is set by start and cleared by the
 * ServerTask when its accept loop ends; isRunning and waitForServerToStop observe it.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Connection.DisconnectException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Connection.TimeoutException;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.IOException;
import java.io.Serializable;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ExecutionException;

public class Server<C, S> implements ActionExecutor<S> {

    /**
     * Read timeout applied to each accepted client socket; PacketSender also uses it as its reply
     * timeout.
     */
    public static final int MINIMUM_READ_TIMEOUT_MS = 60000;

    /**
     * Object whose methods the connected client may invoke; it is passed to each Connection.
     */
    private final C mMethodsRemoteCanCall;
    private final int mPort;

    private volatile ServerTask mServerTask;

    /**
     * Touched only on the event dispatch thread.
     */
    private boolean mStart = false;
    volatile boolean mRunning;

    public Server(int port, C methodsRemoteCanCall) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mPort = port;
        mMethodsRemoteCanCall = methodsRemoteCanCall;
    }

    public boolean start() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (mStart) {
            throw new IllegalStateException("Server has already been started.");
        }
        DebugUtilities.printTrace("Creating MMR Window server socket on port: " + mPort);

        try {
            ServerSocket serverSocket = new ServerSocket(mPort, 1, InetAddress.getByName("127.0.0.1"));
            ServerTask serverTask = new ServerTask(this, serverSocket, mMethodsRemoteCanCall);

            mServerTask = serverTask;
            ThreadCache.getUnderlyingThreadCache().execute(serverTask);

            mRunning = true;
        } catch (BindException e) {
            DebugUtilities.printWarning("Could not start com.syrobex.rwl.integration.multimethodreporting.external.communication.Server on port " + mPort + " due to BindException: " + e.getMessage());
        } catch (IOException e) {
            DebugUtilities.printException("Could not start server on port:" + mPort, e);
            mRunning = false;
        }

        // Set even when binding failed, so a server that could not bind cannot be started again
        // and a new instance is needed.
        mStart = true;
        return mRunning;
    }

    /**
     * Wait until the client connects to this com.syrobex.rwl.integration.multimethodreporting.external.communication.Server.
     */
    public void waitUntilConnected() throws InterruptedException {
        if (!mRunning) {
            throw new IllegalStateException("Server has not been started.");
        }
        // Returns once a client connects or the listening socket is closed, so it also returns
        // after stop when no client ever connected.
        mServerTask.waitForConnection();
    }

    /**
     * Execute this action over the current connection.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <R extends Serializable> R doAction(Action<S, R> action)
            throws ExecutionException, InterruptedException, DisconnectException, TimeoutException {
        // Only the task's existence is checked here. Whether a client is connected is decided by
        // ServerTask.doAction, which throws DisconnectException if none is.
        if (mServerTask == null) {
            throw new IllegalStateException("Cannot execute action: " + action.getClass().getName() + ". start() must first be called.");
        }
        return (R) mServerTask.doAction(action);
    }

    /**
     * Returns if the server is currently running.
     */
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Stops the server and closes the underlying socket.
     */
    public void stop() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (!mRunning) {
            return;
        }
        // Cancelling closes the listening socket and any open connection. mRunning is cleared
        // later by the task's thread, so a caller that needs to know the server has stopped uses
        // waitForServerToStop.
        mServerTask.cancel();
    }

    /**
     * Wait for the connection to close.
     *
     * @param timeout - the timeout to wait in this method in milliseconds.
     * @return {@code true} if the connection has been closed or there was no connection.
     * @throws InterruptedException If the calling thread is interrupted.
     */
    public boolean waitForConnectionToClose(int timeout) throws InterruptedException {
        final long executionTimeStart = System.currentTimeMillis();
        // A server that was never started counts as having no open connection.
        if (mServerTask == null) {
            return true;
        }

        // Polls every millisecond; with a timeout of 500 it makes at most about 500 checks, then
        // reports the state at that moment.
        while (mServerTask.isConnectionOpen() && (System.currentTimeMillis() - executionTimeStart) < timeout) {
            Thread.sleep(1L);  /* Wait for connection to close */
        }

        return !mServerTask.isConnectionOpen();
    }

    /**
     * Wait for the server to be stopped.
     *
     * @param timeout - the timeout to wait in this method in milliseconds.
     * @return {@code true} if the server has been stopped.
     * @throws InterruptedException If the calling thread is interrupted.
     */
    @SuppressWarnings("WeakerAccess")
    boolean waitForServerToStop(int timeout) throws InterruptedException {
        final long executionTimeStart = System.currentTimeMillis();

        // Polls every 10 ms until the task's thread clears mRunning or the timeout elapses.
        while (mRunning && (System.currentTimeMillis() - executionTimeStart) < timeout) {
            Thread.sleep(10L);  /* Wait for server to stop */
        }

        return !mRunning;
    }
}
