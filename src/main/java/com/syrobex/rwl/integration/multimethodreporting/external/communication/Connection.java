/*
 * Wraps one socket as a two-way object-stream channel. Outgoing actions go through the
 * PacketSender. Incoming packets are read by a PacketReceiver thread and passed to a
 * ConnectionPacketListener, which runs the peer's calls through doCall against the application
 * callback using the creator's Invoker. Instances come only from create, which wires sender,
 * receiver and listener before starting their threads. close and internalClose share a closed
 * flag, so shutdown happens once, whichever side ends the connection first.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class Connection<C, S> implements ActionExecutor<S> {

    /**
     * Longest time doCall waits for the invoker to finish an action before answering with a
     * timeout.
     */
    private static final long INVOKER_TIMEOUT_MS = 60000;

    private final PacketReceiver<C, S> mReceiver;
    final PacketSender<S> mPacketSender;
    private final ObjectOutputStream mObjectOutputStream;
    private final ObjectInputStream mObjectInputStream;
    private final Socket mSocket;
    final C mApplicationCallback;
    private final Invoker mInvoker;
    private boolean mClosed;

    public static <C, S> Connection<C, S> create(Socket aSocket, C aCallback, Invoker aInvoker) throws IOException {
        Connection<C, S> connection = new Connection<>(aSocket, aCallback, aInvoker);
        connection.start();
        return connection;
    }

    private Connection(Socket aSocket, C aCallback, Invoker aInvoker) throws IOException {
        mSocket = aSocket;
        mInvoker = aInvoker;
        // The output stream is created first because ObjectOutputStream writes a header on
        // construction, and ObjectInputStream blocks until it reads the peer's header. If both
        // sides opened their input first, they would wait on each other.
        mObjectOutputStream = new ObjectOutputStream(mSocket.getOutputStream());
        mObjectInputStream = new ObjectInputStream(mSocket.getInputStream());
        mPacketSender = new PacketSender<>(mObjectOutputStream);
        mReceiver = new PacketReceiver<>(mObjectInputStream);
        // Listener and sender must be in place before start, since PacketReceiver.start refuses to
        // run without them.
        mReceiver.setListener(createPacketListener());
        mReceiver.setPacketSender(mPacketSender);
        mApplicationCallback = aCallback;
    }

    private void start() {
        mPacketSender.start();
        mReceiver.start();
    }

    public PacketListerner<C> createPacketListener() {
        return new ConnectionPacketListener(this);
    }

    @Override
    public <R extends Serializable> R doAction(Action<S, R> aAction)
            throws ExecutionException, InterruptedException, DisconnectException, TimeoutException {
        return mPacketSender.doAction(aAction);
    }

    /*
     * Called by the client.
     */
    public void close() {
        if (isClosed()) {
            return;
        }
        DebugUtilities.printTrace("Someone requested this connection close. Cancelling the mReceiver.");
        // Cancelling the receiver first marks the coming socket shutdown as expected. The reader
        // thread then neither logs it as an unexpected disconnect nor reports a disconnect to the
        // listener.
        mReceiver.cancel();
        DebugUtilities.printTrace("Calling disconnect.");
        try {
            disconnect();
        } catch (InterruptedException e) {
            // The interrupt flag is restored and closing continues, so the socket is still closed
            // when disconnecting was interrupted.
            Thread.currentThread().interrupt();
        }
        internalClose();
    }

    /**
     * Shuts down the connection once the other side disconnects; also used by close().
     */
    final void internalClose() {
        // The check-and-set under the monitor lets only the first caller, whether close or the
        // receiver thread, run the shutdown below.
        synchronized (this) {
            if (mClosed) {
                return;
            }
            mClosed = true;
        }

        DebugUtilities.printTrace("Closing the connection's socket.");
        mPacketSender.cancel();
        mReceiver.cancel();
        try {
            // Closing the socket unblocks the receiver thread's pending read, which then ends with
            // a SocketException.
            mSocket.close();
        } catch (IOException e) {
            /*
             * Ignore this exception. It's a courtesy to close it, the cancel, but if it's throwing an IOException for
             * some reason there's little we can do.
             */
        }
    }

    private void disconnect() throws InterruptedException {
        mPacketSender.disconnect();
    }

    public boolean isClosed() {
        return mClosed;
    }

    final <R extends Serializable> Response<R> doCall(final Call<C, R> aCall) throws InterruptedException {

        // array is to signify a reference to an object.
        final Response[] result = new Response[1];
        final CountDownLatch latch = new CountDownLatch(1);

        // The invoker decides which thread runs the action; CallExecutor fills result[0] and
        // counts the latch down.
        mInvoker.invoke(new CallExecutor(this, aCall, result, latch));

        // If the action has not finished within 60 s, a TimeoutException response is returned
        // instead. The action may still finish later and write into the array, but nothing reads
        // it then.
        if (!latch.await(INVOKER_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
            result[0] = new Response<>(null,
                    new TimeoutException("Timeout while waiting for the action to execute: "
                            + aCall.getAction().getClass().getName() + " with name: " + aCall.getAction().getName()),
                    aCall);
        }
        return result[0];
    }

    /**
     * Thrown when the other side has disconnected or the connection has been closed.
     */
    public static class DisconnectException extends Exception {

        private static final long serialVersionUID = 1L;

        public DisconnectException(String message) {
            super(message);
        }
    }

    /**
     * Thrown when the other side does not answer in time. It is unchecked: the client lets it pass
     * through calls that declare only the communication failures.
     */
    public static class TimeoutException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public TimeoutException(String message) {
            super(message);
        }
    }
}
