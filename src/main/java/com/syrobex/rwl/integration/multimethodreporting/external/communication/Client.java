/*
 * Connects to a server on the loopback address and exposes the resulting Connection as an
 * ActionExecutor. Every operation, whether connect, actions, close or the closed check, is
 * funneled through one ClientCommunicationThread, so they run one at a time on a single worker
 * thread. Calls the server makes back into this side are submitted to that same worker through an
 * Invoker. connect must succeed before doAction, close or isClosed are used, because those
 * dereference the connection it creates.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class Client<C, S> implements ActionExecutor<S> {

    private final PrefixLogger mLogger;
    private final C mCallbackInterface;
    private final int mPort;
    private final ClientCommunicationThread mCommunicationThread;

    private boolean mInitialized;
    private volatile Connection<C, S> mConnection;

    public Client(C aCallback, int aPort) {
        mPort = aPort;
        mCallbackInterface = aCallback;
        mLogger = PrefixLogger.createWithName("MMR Connection Client");
        mCommunicationThread = new ClientCommunicationThread();
    }

    public void connect(final int aTimeoutMs) throws CommunicationException {
        String taskName = "connection close";
        // Runs on the worker thread. Failures from it, including the IllegalStateException of a
        // repeated connect, come back wrapped and are rethrown as CommunicationException.
        Callable<Void> runnable = () -> {
            connectBlocking(aTimeoutMs);
            return null;
        };
        try {
            mCommunicationThread.executeCallable(taskName, runnable);
        } catch (InterruptedException | ExecutionException | Connection.DisconnectException e) {
            throw new CommunicationException("Failed to execute [" + taskName + "]", e);
        }
    }

    private void connectBlocking(int aTimeoutMs) throws CommunicationException {
        // Set only after the Connection exists, so a failed attempt leaves the client free to try
        // connect again.
        if (mInitialized) {
            throw new IllegalStateException("This has already been connected.");
        }
        mLogger.printTrace("MultiMethod client connecting to port: " + mPort);
        try {
            InetAddress address = InetAddress.getByName("127.0.0.1");
            Socket socket = connect(aTimeoutMs, address);
            mLogger.printTrace("Got a connection to " + address + " on port: " + mPort
                    + ". Creating the communication streams.");

            // Connection.doCall hands server-initiated calls to this invoker, which runs them on
            // the worker thread under the same lock as this side's own operations. Failures are
            // only logged; if the runnable never ran, doCall waits until its own timeout instead
            // of getting an error.
            Invoker callbackInvoker = runnable -> {
                mLogger.printTrace("Submitting callback runnable to connection executor service.");
                try {
                    mCommunicationThread.executeRunnable("callback runnable", runnable);
                } catch (Exception e) {
                    DebugUtilities.printException("Failed to execute callback runnable", e);
                }
            };
            mConnection = Connection.create(socket, mCallbackInterface, callbackInvoker);
            mInitialized = true;
        } catch (IOException e) {
            throw new CommunicationException("Could not connect to server", e);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before converting the exception, so callers further
            // up still see the interrupt.
            Thread.currentThread().interrupt();
            throw new CommunicationException("Was interrupted.", e);
        }
    }

    @Override
    public <R extends Serializable> R doAction(final Action<S, R> aAction)
            throws InterruptedException, Connection.DisconnectException, Connection.TimeoutException, ExecutionException {
        // Disconnect, timeout and interrupt failures from the connection reach the caller as their
        // original types through executeCallable's unwrapping.
        Callable<R> runnable = () -> mConnection.doAction(aAction);
        return mCommunicationThread.executeCallable(aAction.getName(), runnable);
    }

    public void close() throws CommunicationException {
        String taskName = "connection close";
        Callable<Void> runnable = () -> {
            mConnection.close();
            return null;
        };
        try {
            mCommunicationThread.executeCallable(taskName, runnable);
            // Reached only if the close task succeeded. After shutdown, any later submission is
            // rejected and surfaces as an ExecutionException.
            mCommunicationThread.shutdown();
        } catch (InterruptedException | ExecutionException | Connection.DisconnectException e) {
            throw new CommunicationException("Failed to execute [" + taskName + "]", e);
        }
    }

    public boolean isClosed() throws CommunicationException {
        String taskName = "check connection closed";
        Callable<Boolean> runnable = () -> mConnection.isClosed();
        try {
            return mCommunicationThread.executeCallable(taskName, runnable);
        } catch (InterruptedException | ExecutionException | Connection.DisconnectException e) {
            throw new CommunicationException("Failed to execute [" + taskName + "]", e);
        }
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * @return true if initialized and neither closed nor disconnected
     */
    public boolean isConnected() throws CommunicationException {
        // Short-circuits, so isClosed, which dereferences the connection, is never reached before
        // a successful connect.
        return mInitialized && !isClosed();
    }

    public void hello() throws Connection.DisconnectException, CommunicationException, InterruptedException {
        try {
            // A full round trip with an action that returns null, used only to check that the peer
            // answers.
            doAction(new HelloAction<>());
        } catch (ExecutionException e) {
            throw new CommunicationException("Unable to send hello to client", e);
        }
    }

    private Socket connect(int aTimeoutMs, InetAddress aAddress) throws InterruptedException, CommunicationException {
        // Retries every 200 ms until the overall timeout passes. Each attempt may itself block for
        // up to aTimeoutMs, so the total can exceed the timeout. With 1000 ms and a host that
        // refuses at once, about five attempts are made before the CommunicationException.
        long start = System.currentTimeMillis();
        while (true) {
            if (System.currentTimeMillis() > start + aTimeoutMs) {
                throw new CommunicationException("Timeout while trying to connect. It took more then " + aTimeoutMs
                        + " ms to connect to " + aAddress + " on port: " + mPort);
            }

            int sleepMs = 200;
            Socket connection = null;
            try {
                connection = new Socket();
                connection.connect(new InetSocketAddress(aAddress, mPort), aTimeoutMs);
                // The read timeout is at least 60 s: 5000 gives 60000, while 90000 stays 90000.
                connection.setSoTimeout(Math.max(aTimeoutMs, 60000));
            } catch (IOException e) {
                connection = null;
                mLogger.printDebug(
                        "MMR cannot reach " + aAddress + " on port: " + mPort + ". Will try again in " + sleepMs + " ms");
            }
            // A failed attempt nulls the socket, so only a connected socket ends the loop.
            if (connection != null && connection.isConnected()) {
                return connection;
            }
            Thread.sleep(sleepMs);
        }
    }

    /**
     * Action with no effect whose result is always null; its name appears in the worker's timing
     * and trace logs.
     */
    static final class HelloAction<S> implements Action<S, Serializable> {

        @Override
        public Serializable doIt(S aApplicationAccess) {
            return null;
        }

        @Override
        public String getName() {
            return "testing connection";
        }
    }
}
