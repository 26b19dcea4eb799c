/*
 * Accepts loopback connections on its own thread and handles them one at a time. Each connection
 * is read and answered synchronously by a ConnectionHandler. The resulting command is queued on
 * the CommandProcessor, followed by a worklist check unless the handler reports a stop request.
 * initialize must run before run, getLocalPort or getAuthKey; with an arbitrary port it also draws
 * a random key, otherwise authKey stays -1 and ConnectionHandler skips the key check. shutdown
 * sets the stop flag and closes the listening socket, which ends the accept loop.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.StaticInitHook;

import Viewer.Util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;

public class MultipleInvocationsServer extends Thread {
    /**
     * Port used by initialize(false) and by CommandLineClient.sendAndLogResponse.
     */
    final static int DEFAULT_PORT = 5030;

    static AtomicLong commandIdCounter;

    private ServerSocket serverSocket;

    /**
     * -1 means no key check; only initialize(true) replaces it with a non-negative random value
     * that ConnectionHandler compares with each request.
     */
    int authKey = -1;
    /**
     * Volatile because shutdown writes it from another thread while run reads it in its loop.
     */
    private volatile boolean stopped;
    private final CommandProcessor dispatcher;

    static {
        StaticInitHook.run();
        commandIdCounter = new AtomicLong(0L);
    }

    MultipleInvocationsServer() {
        super("MultipleInvocationsServer");
        dispatcher = CommandProcessor.getInstance();
    }

    public void initialize(boolean allowArbitraryPort) throws IOException {
        // Initialisation happens once; a second call throws instead of replacing the listening
        // socket.
        if (serverSocket != null) {
            throw new IllegalStateException("Already initalized");
        }
        InetAddress localAddress = InetAddress.getByName("127.0.0.1");
        serverSocket = new ServerSocket(
                allowArbitraryPort ? 0 : DEFAULT_PORT,
                    -1,
                    localAddress);
        if (allowArbitraryPort) {
            // nextInt(Integer.MAX_VALUE) yields 0 to MAX_VALUE-1, so the key is never negative and
            // the check in ConnectionHandler is active.
            authKey = new SecureRandom().nextInt(Integer.MAX_VALUE);
        }
        Log.trace("MultipleInvocationsServer: Accepting connections on port " + getLocalPort());
    }

    /**
     * Call initialize() first before run()
     */
    @Override
    public void run() {
        Socket clientSocket = null;
        ConnectionHandler connectionHandler = null;
        try {
            ensureInitialized();
            while (!stopped) {
                // The next accept waits until the current request has been read, answered and
                // closed.
                clientSocket = serverSocket.accept();
                Log.trace("MultipleInvocationsServer: Accepted a connection");
                connectionHandler = new ConnectionHandler(this, clientSocket);
                final Command newCommand = connectionHandler.handleRequest();
                // The handler's result is queued as returned, including null.
                dispatcher.enqueue(newCommand);
                // A stop request only skips the worklist check; it does not end this loop.
                if (!connectionHandler.isStopRequested()) {
                    dispatcher.enqueue(new WorklistAvailabilityCheck());
                }
            }
        } catch (IOException ex) {
            // shutdown closes the server socket, so the exception from accept is the normal way
            // out and is not logged.
            if (stopped) {
                return;
            }
            Log.logException("MultipleInvocationsServer: socket error detected", ex);
        } finally {
            try {
                // Closes the last accepted socket when the loop ends; ConnectionHandler normally
                // has closed it already.
                if (clientSocket != null) {
                    clientSocket.close();
                }
            } catch (IOException ex) {
                Log.error("MultipleInvocationsServer: Unable to close reader or socket");
            }

        }
    }

    public int getLocalPort() {
        ensureInitialized();
        return serverSocket.getLocalPort();
    }

    public int getAuthKey() {
        ensureInitialized();
        return authKey;
    }

    public void shutdown() {
        // The flag is set before the socket closes so that run sees it when accept throws.
        stopped = true;
        try {
            serverSocket.close();
        } catch (Exception e) {
            // -- Ignore.
        }

    }

    private void ensureInitialized() {
        if (serverSocket == null) {
            throw new IllegalStateException("MultipleInvocationServer must be intialized first.");
        }
    }

    static class AccessConstructorTag {
    }
}
