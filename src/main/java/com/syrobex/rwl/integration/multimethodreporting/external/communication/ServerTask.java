/*
 * Runs the accept loop for Server. Each accepted socket gets a read timeout and becomes a
 * Connection that closes and replaces the previous one, so only one connection is current at a
 * time. Threads in waitForConnection are woken by notifyAll both when a connection is made and
 * when the listening socket closes. cancel closes the listener to break the blocking accept, then
 * closes the current connection. However the loop ends, it closes the listener and clears the
 * owning server's running flag.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.SerializingExecutorInvoker;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Connection.DisconnectException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Connection.TimeoutException;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

class ServerTask implements ActionExecutor, Cancellable, Runnable {

    /**
     * Package access lets the loop clear the server's mRunning directly.
     */
    final Server server;

    private final ServerSocket mServerSocket;
    private final Object mMethodsRemoteCanCall;

    /**
     * Volatile so doAction can read it without the lock; constructConnection writes it while
     * holding the lock.
     */
    private volatile Connection mConnection;

    private volatile boolean mCancelled;

    public ServerTask(Server server, ServerSocket serverSocket, Object methodsRemoteCanCall) {
        this.server = server;
        mServerSocket = serverSocket;
        mMethodsRemoteCanCall = methodsRemoteCanCall;
    }

    /**
     * Waits for the connection with the client to be established, blocks till then.
     *
     * @throws InterruptedException - if the ServerTask calling thread is interrupted.
     */
    public synchronized void waitForConnection() throws InterruptedException {
        // Rechecks after every wake-up, because cleanUp also calls notifyAll. A closed listener
        // ends the wait even when no client has connected.
        while (!isConnectionOpen() && !mServerSocket.isClosed()) {
            this.wait();
        }
    }

    @Override
    public void run() {
        try {
            DebugUtilities.printTrace("MMR Window server socket created. Waiting for client to connect.");
            //noinspection InfiniteLoopStatement
            while (true) {
                // Blocks until a client connects. Closing mServerSocket from cancel makes this
                // throw SocketException, which ends the loop.
                Socket socket = mServerSocket.accept();
                try {
                    socket.setSoTimeout(Server.MINIMUM_READ_TIMEOUT_MS);
                    DebugUtilities.printTrace("Client connected. Creating communication streams.");
                    // A client accepted after cancel gets a CancellationException: its socket is
                    // closed and the loop ends through the Throwable handler.
                    checkCancelled();
                    constructConnection(socket);
                } catch (IOException e) {
                    // A client whose streams cannot be set up is logged and dropped, and the loop
                    // goes on accepting.
                    closeQuietly(socket);
                    DebugUtilities.printException("Could not create communication streams.", e);
                } catch (RuntimeException e) {
                    closeQuietly(socket);
                    throw e;
                }
            }
        } catch (SocketException e) {
            DebugUtilities.printTrace("ServerSocket was closed.");
        } catch (Throwable e) {
            DebugUtilities.printException("Unexpected exception", e);
        } finally {

            cleanUp();
            // Cleared on every exit path; Server.isRunning and waitForServerToStop rely on this.
            server.mRunning = false;
        }
    }

    /**
     * Synchronized so that waiters in waitForConnection are woken by the notifyAll under the same
     * lock. The old connection is closed before it is replaced.
     */
    private synchronized void constructConnection(Socket socket) throws IOException {
        if (mConnection != null) {
            mConnection.close();
        }
        mConnection = Connection.create(socket, mMethodsRemoteCanCall, new SerializingExecutorInvoker());
        this.notifyAll();
    }

    @Override
    public void cancel() {
        DebugUtilities.printTrace("Cancelling server task");
        if (mCancelled) {
            return;
        }
        // The flag is set before the listener is closed, so a client accepted in between is turned
        // away by checkCancelled.
        mCancelled = true;

        //Kill the accept blocking call in the run method
        cleanUp();

        synchronized (this) {
            if (mConnection != null) {
                DebugUtilities.printTrace("Running connection.close() in the server");
                mConnection.close();
            }
        }
    }

    @Override
    public Serializable doAction(Action action)
            throws ExecutionException, InterruptedException, DisconnectException, TimeoutException {
        // Reads the field once, so this call keeps using the same connection even if a new client
        // replaces it meanwhile.
        Connection connection = mConnection;
        if (connection == null) {
            throw new DisconnectException("No connection has been established yet.");
        }
        DebugUtilities.printTrace("Calling the connection's doit() on: " + action.getName());
        return connection.doAction(action);
    }

    private void checkCancelled() {
        if (mCancelled) {
            throw new CancellationException("User Cancelled.");
        }
    }

    private void cleanUp() {
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException e) {
            DebugManager.getDefault().printException("Could not close socket.", e);
        }
        synchronized (this) {
            // Wakes callers of waitForConnection so they see the closed socket and return.
            this.notifyAll();
        }
    }

    private void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            DebugManager.getDefault().printException("Could not close socket.", e);
        }
    }

    /**
     * False both before any client has connected and after the current connection has closed.
     */
    public synchronized boolean isConnectionOpen() {
        if (mConnection == null) {
            return false;
        }
        return !mConnection.isClosed();
    }
}
