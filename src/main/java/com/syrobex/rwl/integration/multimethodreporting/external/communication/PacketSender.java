/*
 * Serializes all outgoing traffic on one background thread: calls, replies and a disconnect marker
 * are queued and written in order to a shared ObjectOutputStream, and a keep-alive object is
 * written whenever the queue stays empty for a second. doAction registers a pending CallResponse
 * under its rpc id, queues it, and blocks until receiveResponse fills it in, the wait times out,
 * or the thread ends. start must be called once before anything queued is written. cancel or any
 * write failure stops the loop, and every call still pending is then released with a null result;
 * mCancelled is the stop flag that both callers and the loop check.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Connection.DisconnectException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Connection.TimeoutException;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

class PacketSender<T> implements Cancellable {

    /**
     * Poll interval of the send loop: an empty queue for this long triggers a KeepAlive write.
     * disconnect also waits up to this long for its marker to go out.
     */
    private static final int KEEP_ALIVE_MS = 1000;
    /**
     * Callers waiting for a reply give up after the same span the server uses as its socket read
     * timeout (60000 ms).
     */
    private static final int ACTION_CALL_TIMEOUT_MS = Server.MINIMUM_READ_TIMEOUT_MS;

    final ObjectOutputStream mOut;
    /**
     * FIFO of Response, Disconnect and CallResponse objects; the loop treats anything that is not
     * a Response or Disconnect as a CallResponse.
     */
    final BlockingQueue<Object> mToSend = new LinkedBlockingDeque<>();
    /**
     * Calls awaiting a reply, keyed by rpc id; doAction removes its own entry whatever the
     * outcome.
     */
    final Map<Integer, CallResponse<T, Serializable>> mPendingResults = new ConcurrentHashMap<>();
    /**
     * Counted down once, either when the Disconnect marker has been written or when the loop
     * exits.
     */
    final CountDownLatch mDisconnectLatch = new CountDownLatch(1);

    /**
     * Neither volatile nor guarded by a lock, so start relies on being called from a single
     * thread.
     */
    private boolean mStarted;
    volatile boolean mCancelled;
    private volatile Thread mThread;

    public PacketSender(ObjectOutputStream out) {
        mOut = out;
    }

    @SuppressWarnings("unchecked")
    public <R extends Serializable> R doAction(Action<T, R> action)
            throws ExecutionException, InterruptedException, DisconnectException, TimeoutException {
        final CallResponse<T, R> response = new CallResponse<>(action);
        // The cancelled check and the registration happen under the same lock cancel takes.
        // Because the sender thread calls cancel before it releases pending calls, no call can be
        // registered after that release and then be left waiting.
        synchronized (this) {
            if (mCancelled) {
                throw new DisconnectException("This packet sender has disconnected or been closed");
            }
            mPendingResults.put(response.getRpcId(), (CallResponse<T, Serializable>) response);
            if (!mToSend.add(response)) {
                throw new IllegalStateException("Could not add an Action to the mSenderSync. Action: " + action +
                        " Class: " + action.getClass().getName() + " with name: " + action.getName());
            }
        }

        try {
            // A false return means no reply arrived within 60 s; the finally block still removes
            // the pending entry.
            if (!response.waitForResult(ACTION_CALL_TIMEOUT_MS)) {
                throw new TimeoutException("Timeout waiting for server to send a response to: " + action.getClass().getName() + " with name: " + action.getName());
            }
            // On shutdown the sender thread releases pending calls with a null result. This flag
            // tells that case apart from a real reply, so the caller gets DisconnectException
            // instead of null.
            if (mCancelled) {
                throw new DisconnectException("This sender disconnected");
            }
            return response.get();
        } finally {
            synchronized (this) {
                // Always removed, so a reply that arrives late for this rpc id finds no entry and
                // receiveResponse only logs it.
                mPendingResults.remove(response.getRpcId());
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void sendResponse(Response response) {
        // Replies to calls made by the peer share the queue with outgoing calls, so they are
        // written in order and never at the same time as a call.
        mToSend.add(response);
    }

    public void disconnect() {
        // The marker goes behind everything already queued, and this method waits at most one
        // second for the loop to write it. It does not cancel the sender itself.
        mToSend.add(new Disconnect());
        try {
            mDisconnectLatch.await(KEEP_ALIVE_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Called with each reply read from the peer. It matches the reply to its call by rpc id and
     * completes the waiting call with either the throwable or the result; a reply whose call has
     * already finished or timed out is logged and dropped.
     */
    void receiveResponse(Response response) {
        if (mPendingResults == null) {
            throw new IllegalStateException("We aren't expecting a reply.");
        }
        CallResponse<T, Serializable> pendingCall = mPendingResults.get(response.getRpcId());
        if (pendingCall == null) {
            DebugManager.getDefault().printError("Got response for no call! rpcId: " + response.getRpcId());
            return;
        }
        if (response.isException()) {
            pendingCall.setException(response.getThrowable());
        } else {
            pendingCall.setResult(response.getResult());
        }
    }

    /**
     * Synchronized so the thread handle is published under the same lock cancel uses to interrupt
     * it.
     */
    final synchronized void setThread(Thread thread) {
        mThread = thread;
    }

    public void start() {
        if (mStarted) {
            throw new IllegalStateException("Already started.");
        }

        mStarted = true;

        ThreadCache.getUnderlyingThreadCache().execute(new Runnable() {
            @Override
            public void run() {
                // Recording the thread lets cancel interrupt a blocking poll.
                setThread(Thread.currentThread());
                Thread.currentThread().setName("PacketSender thread.");
                try {
                    doLoop();
                } finally {
                    // Marking the sender cancelled first makes doAction refuse new calls before
                    // the pending ones are released below.
                    cancel();
                    setThread(null);
                    // Releases a disconnect() that is still waiting when the loop ended before the
                    // marker was written.
                    if (mDisconnectLatch.getCount() != 0) {
                        mDisconnectLatch.countDown();
                    }

                    synchronized (this) {
                        for (CallResponse<T, Serializable> response : mPendingResults.values()) {
                            // doAction turns this null result into DisconnectException, because
                            // mCancelled is already set.
                            response.setResult(null);
                        }
                    }
                }
            }

            private void doLoop() {
                try {
                    while (true) {
                        synchronized (this) {
                            if (mCancelled) {
                                return;
                            }
                        }

                        // A null here means the queue stayed idle for a second, so a keep-alive is
                        // written instead.
                        Object toSend = mToSend.poll(KEEP_ALIVE_MS, TimeUnit.MILLISECONDS);

                        if (toSend == null) {
                            writeObject(new KeepAlive());
                        } else if (toSend instanceof Response) {
                            writeObject(toSend);
                        } else if (toSend instanceof Disconnect) {
                            writeObject(toSend);
                            // Lets disconnect return once the marker is written; the loop keeps
                            // running until it is cancelled or the stream fails.
                            mDisconnectLatch.countDown();
                        } else {
                            CallResponse<T, Serializable> call = ((CallResponse<T, Serializable>) toSend);
                            // Only the Action and its rpc id are written, wrapped in a Call; the
                            // CallResponse itself stays local in mPendingResults.
                            writeObject(new Call<>(call.getAction(), call.getRpcId()));
                        }
                    }
                } catch (SocketException ignored) {
                    DebugManager.getDefault().printTrace("Socket was closed.");
                } catch (InterruptedException ignored) {
                    DebugManager.getDefault().printTrace(PacketSender.class.getName() + " sender thread got an interrupt. Closing...");
                } catch (IOException e) {
                    DebugManager.getDefault().printException("Client detected the server disconnected!", e);
                }
            }

            private void writeObject(Object o) throws IOException {
                //No object caching
                mOut.writeObject(o);
                mOut.flush();
                // Resetting after every object clears the stream's table of written objects. A
                // mutated object sent again is then written in full, not as a back-reference to
                // its first copy, and the table does not grow without bound.
                mOut.reset();
            }
        });
    }

    @Override
    public void cancel() {
        // Returns at once if already cancelled. Interrupting the writer breaks it out of poll, so
        // it shuts down without waiting for the next keep-alive interval.
        synchronized (this) {
            if (mCancelled) {
                return;
            }
            mCancelled = true;
            if (mThread != null) {
                mThread.interrupt();
            }
        }
    }
}
