package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.ThreadCache;

/**
 * Some base functionality for the SoundStreamer interface.
 * 
 * <ul>
 * <li>Thread safe</li>
 * <li>Implements the Activity pattern: configures state using setStreaming(boolean)</li>
 * <li>Allows one observer to be registered</li>
 * </ul>
 */
public abstract class AbstractSoundStreamer
    implements SoundStreamer
{
    protected static final int END_OF_STREAM = -1;
    private boolean mStreaming = false;
    private StreamerTaskWrapper mStreamTask;
    private StreamObserver mPositionTickObserver;
    // no "impl" - no difference on interface or implementation for now.
    protected final AudioBuffer mSharedAudioBuffer;
    /**
     * Volatile because close may set it on a different thread than later callers that check it.
     */
    private volatile boolean mClosed;
    private long mLastTimeInMillis;

    /**
     * Observer position callbacks are handed to this executor with a bound of 1 instead of being
     * run by the thread that fires them.
     */
    private final BoundedExecutor mEventNotificationExecutor = new BoundedExecutor(1, ThreadCache
        .getUnderlyingThreadCache());

    public AbstractSoundStreamer(AudioBuffer audioBuffer) {
        mSharedAudioBuffer = audioBuffer;
    }

    /**
     * Starts a new task only when none exists; calling it while active does nothing.
     */
    private final void activate() {
        checkThread();
        checkForClosed();
        checkLocks();
        if (!isActive()) {
            mStreamTask = new StreamerTaskWrapper(buildActivityCallable());
            mStreamTask.start();
        }
    }

    /**
     * Implements the Activity pattern.
     * 
     * You must override buildActivityCallable in order to make this work properly.
     */
    @Override
    public void setStreaming(boolean streaming) {
        checkThread();
        checkForClosed();
        checkLocks();

        // Repeating the current state is a no-op and fires no event.
        if (streaming == mStreaming) {
            return;
        }

        mStreaming = streaming;
        if (streaming) {
            activate();
        } else {
            stop();
        }

        // Unlike positionChanged, this notification runs on the calling thread before setStreaming
        // returns.
        fireStreamStateChanged();
    }

    private void checkForClosed() {
        if (mClosed) {
            throw new IllegalStateException("Can't call this, object has been closed!");
        }
    }

    @Override
    public boolean isStreaming() {
        checkLocks();
        return mStreaming;
    }

    @Override
    public void close() {
        checkThread();
        checkForClosed();
        checkLocks();
        // Streaming must be stopped before closing; if a task still exists afterwards the close
        // fails and the object stays open.
        setStreaming(false);
        if (isActive()) {
            throw new IllegalStateException("Concurrent modification. "
                + "Another thread reactivate this object while we were trying to close it.");
        }
        mClosed = true;
    }

    /**
     * Cancels the stream task and waits for it to finish.
     */
    private void stop() {
        checkThread();
        checkForClosed();
        checkLocks();

        // stop waits for the task to finish, so holding this lock here could block a task that
        // needs it, for example in firePositionChangedIfNeeded.
        if (Thread.holdsLock(this)) {
            throw new IllegalStateException("Not allowed to hold this object's lock "
                + "while calling stop - a deadlock could result.");
        }

        if (!isActive()) {
            return;
        }

        // The field is cleared before cancel and join so isActive already reports false while the
        // task winds down.
        StreamerTaskWrapper streamTask = mStreamTask;
        mStreamTask = null;
        streamTask.cancel();
        try {
            streamTask.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before converting to an unchecked exception.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Unexpected InterruptedException", e);
        }
    }

    /**
     * Make sure we are not on the mStreamTask's thread or else there is a good chance of deadlock.
     */
    private void checkThread() {
        // With no task there is no streaming thread to collide with.
        if (mStreamTask == null) {
            return;
        }
        mStreamTask.checkNotOnThisThread();
    }

    @Override
    public AudioBuffer getAudioBuffer() {
        return mSharedAudioBuffer;
    }

    @Override
    public void setObserver(StreamObserver observer) {
        checkLocks();
        synchronized (this) {
            mPositionTickObserver = observer;
        }
    }

    @Override
    public StreamObserver getObserver() {
        checkLocks();
        synchronized (this) {
            return mPositionTickObserver;
        }
    }

    /**
     * This method determines if an observer should be notified (there is a maximum notification frequency), and if so
     * it notifies the observer.
     */
    protected void firePositionChangedIfNeeded() {
        synchronized (this) {
            long now = System.currentTimeMillis();
            long timeSince = now - mLastTimeInMillis;
            // Limits position notifications to one per 33 ms, about 30 per second; calls inside
            // that window are dropped.
            if (timeSince < 33) {
                return;
            }
            mLastTimeInMillis = System.currentTimeMillis();
        }
        firePositionChanged();
    }

    /**
     * Position changed event will be fired, no questions asked.
     */
    protected void firePositionChanged() {
        // The observer is read once, so a concurrent setObserver does not affect this
        // notification.
        final StreamObserver observer = getObserver();
        if (observer == null) {
            return;
        }

        mEventNotificationExecutor.execute(new Runnable() {

            @Override
            public void run() {
                observer.positionChanged();
            }
        });
    }

    private void fireStreamStateChanged() {
        StreamObserver observer = getObserver();
        if (observer != null) {
            observer.streamStateChanged();
        }
    }

    @Override
    public void setPosition(long pos) {
        checkLocks();
        // Streaming is stopped first so the task is not moving the buffer position while it is
        // set.
        setStreaming(false);
        mSharedAudioBuffer.setPosition(pos);
        firePositionChanged();
    }

    /**
     * {@link CancellableCallable} that is submitted to a thread when the SoundStreamer is written into activity mode.
     * 
     * @see SoundStreamer#setStreaming(boolean)
     */
    protected abstract CancellableCallable<Void> buildActivityCallable();

    /**
     * Throws an exception if this thread holds the AudioBuffer lock without holding this object's lock.
     */
    protected final void checkLocks() {

        // Lock order is this object before the buffer; already holding this lock means that order
        // is kept.
        if (Thread.holdsLock(this)) {
            return;
        }

        // Holding only the buffer lock means taking this lock next would reverse the order and
        // risk deadlock.
        if (Thread.holdsLock(mSharedAudioBuffer)) {
            throw new IllegalStateException("Oops, we already hold an mAudioBuffer lock "
                + "and we tried to lock on this object. " + "This should be impossible.");
        }
    }

    private boolean isActive() {
        return mStreamTask != null;
    }
}
