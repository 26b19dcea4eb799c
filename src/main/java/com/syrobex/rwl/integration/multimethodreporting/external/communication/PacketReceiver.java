/*
 * Holds the input stream and collaborators for one reader thread. The thread is started once,
 * after a listener and a sender are set. cancel only raises a flag that ReceiverTask checks.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.ObjectInputStream;

/**
 * Listens in on an InputStream and converts the incoming objects into packets. When a new packet is read, it is placed
 * into the packet listener.
 */
class PacketReceiver<C, S> implements Cancellable {

    final ObjectInputStream mIn;
    private boolean mStarted;
    PacketSender<S> mPacketSender;
    PacketListerner<C> mPacketListener;
    /**
     * Volatile because cancel is called from other threads while the reader thread polls the flag.
     */
    volatile boolean mCancelled;

    PacketReceiver(ObjectInputStream aIn) {
        mIn = aIn;
    }

    void setListener(PacketListerner<C> aListener) {
        mPacketListener = aListener;
    }

    void setPacketSender(PacketSender<S> aPacketSender) {
        mPacketSender = aPacketSender;
    }

    void start() {
        // Both collaborators are required because the reader routes calls to the listener and
        // responses to the sender.
        if (mPacketSender == null) {
            throw new IllegalStateException("Need a Packet Listener.");
        }
        if (mPacketListener == null) {
            throw new IllegalStateException("Need a Packet Listener.");
        }
        if (mStarted) {
            throw new IllegalStateException("Already started.");
        }
        mStarted = true;
        // The reading loop runs on a pooled ThreadCache thread, not on the caller's thread.
        ThreadCache.getUnderlyingThreadCache().execute(new ReceiverTask(this));
    }

    @Override
    public void cancel() {
        // Cancelling does not interrupt a blocked read. The reader notices only after its next
        // readObject returns or fails.
        if (mCancelled) {
            return;
        }
        mCancelled = true;
    }

}
