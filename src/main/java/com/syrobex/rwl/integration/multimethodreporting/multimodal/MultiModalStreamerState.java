/*
 * Shared base for streamer states: it holds the park and close flags and a listener dispatcher,
 * and turns state changes into StreamerEvents. After initialize, a pooled background loop polls
 * the subclass's length, position and, if enabled, recording state every 100 ms under the instance
 * lock, and fires an event for each value that moved; the loop ends once close sets the closed
 * flag. Subclasses supply play, record and position handling, while scrub, clear, push and pop
 * throw UnsupportedOperationException here and getCopyOfAudio returns null.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.lib.desktoputilities.audio.Dispatcher;
import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent.EventType;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import javax.sound.sampled.AudioFormat;

/**
 * How we keep track of the current state of the CaptureRecorder.
 */
abstract public class MultiModalStreamerState implements StreamerState
{
    /**
     * Starts true, so a new state stays parked until setPark(false).
     */
    private boolean mParked;
    private boolean mClosed;
    private final Dispatcher<StreamerEvent, StreamerStateListener> mDispatcher;
    private final boolean mReportRecordingEvents;
    /**
     * Pause between two passes of the updater.
     */
    private static final long UPDATE_INTERVAL_MS = 100;

    public MultiModalStreamerState(boolean reportRecordingEvents)
    {
        mParked = true;
        mClosed = false;
        mReportRecordingEvents = reportRecordingEvents;
        mDispatcher = new Dispatcher<StreamerEvent, StreamerStateListener>(Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Must be called for change events to be polled; each call submits another polling loop.
     */
    public void initialize()
    {
        // The runnable makes a single pass per execution, comparing current state with the last
        // values it saw. A pass runs every UPDATE_INTERVAL_MS until the state is closed.
        final Runnable updater = updaterRunnable(mReportRecordingEvents);
        ThreadCache.getUnderlyingThreadCache().execute(() ->
        {
            while (!isClosed())
            {
                updater.run();
                try
                {
                    Thread.sleep(UPDATE_INTERVAL_MS);
                }
                catch (InterruptedException e)
                {
                    // Restores the interrupt flag and ends the loop, so an interrupted loop stops
                    // polling even while the state is still open.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        });
    }

    private Runnable updaterRunnable(final boolean reportRecordingEvents)
    {
        return new Runnable()
        {
            // Last seen values start at 0 and false, so the first pass fires for any nonzero
            // length or position, and for recording already on.
            private long mLastLength = 0;
            private long mLastPosition = 0;
            private boolean mLastRecording = false;

            @Override
            public void run()
            {
                // Check for state changes while holding the state's lock.
                synchronized (MultiModalStreamerState.this)
                {
                    long length = getLength();
                    if (length < 0)
                    {
                        // A negative length ends the pass before position or recording are
                        // checked; the next pass tries again.
                        return;
                    }
                    if (length != mLastLength)
                    {
                        // Fires only on change: lengths 0, 40, 40 over three passes give one
                        // event.
                        fireChangedEvent(EventType.STREAM_BUFFER_CHANGED);
                        mLastLength = length;
                    }
                    long position = getPosition();
                    if (position < 0)
                    {
                        return;
                    }
                    if (position != mLastPosition)
                    {
                        fireChangedEvent(EventType.POSITION_CHANGED);
                        mLastPosition = position;
                    }

                    if (reportRecordingEvents)
                    {
                        boolean recording = isRecording();
                        if (recording != mLastRecording)
                        {
                            fireChangedEvent(EventType.RECORD_STATE);
                            mLastRecording = recording;
                        }
                    }
                }
            }

        };
    }

    protected synchronized void fireChangedEvent(EventType type)
    {
        mDispatcher.dispatch(createStreamerEvent(type));
    }

    /**
     * Snapshots play, record, length and position at fire time, so an event carries the state
     * after the change that caused it.
     */
    protected StreamerEvent createStreamerEvent(EventType type)
    {
        return new StreamerEvent(type, isPlaying(), isRecording(), getLength(), getPosition());
    }

    @Override
    public AudioFormat getAudioFormat()
    {
        // 1000 samples per second, 8-bit, mono, unsigned, little-endian; the 127..254 byte levels
        // built by the live subclass are read in this format.
        return new AudioFormat(1000, 8, 1, false, false);
    }

    @Override
    public synchronized void addListener(StreamerStateListener listener)
    {
        mDispatcher.addListener(listener);
    }

    @Override
    public synchronized void removeListener(StreamerStateListener listener)
    {
        mDispatcher.removeListener(listener);
    }

    @Override
    public synchronized void setPark(boolean park)
    {
        if (park)
        {
            // Play and record are stopped before the flag is set, while subclass calls can still
            // reach their backend.
            setPlay(false);
            setRecord(false);
        }
        mParked = park;
    }

    @Override
    public synchronized boolean isParked()
    {
        return mParked;
    }

    @Override
    public synchronized boolean isClosed()
    {
        return mClosed;
    }

    @Override
    public synchronized void close()
    {
        // Stopping happens before the flag is set; the polling loop sees the flag at its next
        // check and exits.
        setRecord(false);
        setPlay(false);
        mClosed = true;
    }

    @Override
    public synchronized boolean hasAudioContent()
    {
        return getLength() > 0;
    }

    @Override
    public synchronized byte[] getCopyOfAudio(long offsetBytes, long lengthBytes)
    {
        return null;
    }

    @Override
    public synchronized void setScrub(ScrubState state)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public synchronized ScrubState getScrub()
    {
        throw new UnsupportedOperationException();
    }

    final synchronized boolean isScrubbing()
    {
        // Throws UnsupportedOperationException unless a subclass overrides getScrub.
        return getScrub() != ScrubState.OFF;
    }

    @Override
    public synchronized void invokeWithLock(Runnable command)
    {
        // Runs the command on the caller's thread while holding the same monitor as the updater
        // and every synchronized method.
        command.run();
    }

    @Override
    public void clear()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void push()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void pop()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean canPop()
    {
        return false;
    }

}
