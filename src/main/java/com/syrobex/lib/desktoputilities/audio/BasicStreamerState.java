/*
 * Coordinates a player and a recorder that must share one audio buffer, so that at most one of
 * them is the active streamer, and reports each change to listeners. Public calls first run
 * checkLocks, then take this object's monitor; changeStreamState swaps mCurrentlyActiveStreamer,
 * which starts as a NullSoundStreamer, and toggles its streaming flag. Streamer observers call
 * fireEvent, which sends a snapshot event both through a dispatcher that posts to the AWT event
 * queue and through a synchronous one. Fast forward and rewind run a Scrubber timer task that
 * moves the position once per tick and turns itself off at either end of the buffer. push and pop
 * keep an undo stack of buffers, and PersistentUndoable names their restore directories with an
 * alternating numeric suffix so that a later build can reuse a directory found on disk.
 */
package com.syrobex.lib.desktoputilities.audio;

import FileUtilities.FileOperations;
import FileUtilities.ListFiles;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringEscape;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.audio.Recorder.RecordAction;
import com.syrobex.lib.desktoputilities.audio.SoundStreamer.PlayerSoundStreamer;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent.EventType;
import com.syrobex.lib.desktoputilities.audio.StreamerStateUtilities.Direction;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProviderUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.AudioFormat;

public class BasicStreamerState implements StreamerState {
    /**
     * Signed little-endian PCM at 16000 Hz, 16 bits, one channel, which is 16000 frames of 2
     * bytes, or 32000 bytes per second.
     */
    private static final AudioFormat DEFAULT_FORMAT =
            new AudioFormat(16000, 16, 1, true, false);
    /**
     * Period of the Scrubber task; every tick computes and applies one new scrub position.
     */
    private static final int SCRUB_DELAY_IN_MS = 30;
    /**
     * Listener callbacks go through createStreamerStateInvoker, so they run later on the event
     * dispatch thread and are dropped once this object is closed.
     */
    private final Dispatcher<StreamerEvent, StreamerStateListener> mEdtDispatcher;
    /**
     * Built with Invoker.SYNCHRONOUS_INVOKER; fireEvent dispatches to it while still holding this
     * object's lock.
     */
    private final Dispatcher<StreamerEvent, StreamerStateListener> mSynchronousDispatcher;
    /**
     * The player, the recorder or a NullSoundStreamer; position, length and streaming queries all
     * read from it, and a streamer that is not this one cannot be stopped through
     * changeStreamState.
     */
    private SoundStreamer mCurrentlyActiveStreamer;
    private final SoundStreamer mRecorder;
    private final SoundStreamer.PlayerSoundStreamer mPlayer;
    private boolean mClosed = false;
    /**
     * Set only through setScrub; anything other than OFF means a Scrubber is scheduled.
     */
    ScrubState mScrubState;
    /**
     * Non-null while a scrub timer task is scheduled; a running Scrubber compares itself to this
     * field to notice that it was cancelled.
     */
    Scrubber mScrubber;


    private final ScrubUnitProvider mScrubUnitProvider;
    /**
     * A single daemon timer thread shared by every instance, so scrub tasks never keep the JVM
     * alive.
     */
    private static final Timer mTimer = new Timer(true); // Used by all the timers.
    /**
     * Written by setPlay and captured by setScrub before pausing; stopScrubber resumes playback
     * from it.
     */
    private boolean mPushedPlayState; // State to return to
    private boolean mParked;

    /**
     * Wraps the caller's undo stack to add restore directory naming.
     */
    private final PersistentUndoable mBufferUndoStack;

    // Static factories

    static AudioBuffer createDefaultAudioBuffer(String restoreDirectory) {
        // Backs the buffer with restoreDirectory when one is given; a blank directory, or an
        // IOException while creating the memory-mapped buffer, falls back to AudioBufferImpl, so a
        // buffer is returned in every case.
        try {
            if (!StringCheck.isStringBlank(restoreDirectory)) {
                return new MemoryMappedAudioBuffer(DEFAULT_FORMAT, restoreDirectory);
            }
        }
        catch (IOException e) {
            DebugUtilities.printException("Failed to initialize dictation auto-recovery directory. Verify user-permissions and disk space for creating directory " + restoreDirectory, e);
        }
        return new AudioBufferImpl(DEFAULT_FORMAT);
    }

    public static BasicStreamerState build(RecordAction recordAction) {
        // A blank restore directory turns off persistence for both the initial buffer and later
        // pushed buffers.
        return build(recordAction, GainProviderUtilities.createDefaultGainProvider(), "");
    }

    public static BasicStreamerState build(RecordAction recordAction, GainProvider gainProvider, String restoreDirectory) {
        // The initial buffer reuses an existing restore directory when one matches on disk,
        // otherwise the directory name with 0 appended.
        final AudioBuffer buffer = createDefaultAudioBuffer(initialRestoreDirectory(restoreDirectory));
        final UndoableAudioBufferImpl<AudioBuffer> audioBuffer = new UndoableAudioBufferImpl<>(buffer);

        // Player and recorder receive the same UndoableAudioBufferImpl, which satisfies the
        // same-buffer check in the constructor; that object also serves as the undo stack.
        final Player player = new Player(audioBuffer);
        final Recorder recorder = new Recorder(audioBuffer, recordAction, gainProvider);
        return new BasicStreamerState(player, recorder, audioBuffer, new DefaultScrubUnitProvider(), restoreDirectory);
    }

    public static BasicStreamerState build(RecordAction recordAction, GainProvider gainProvider, AudioBuffer buffer) {
        final UndoableAudioBufferImpl<AudioBuffer> audioBuffer = new UndoableAudioBufferImpl<>(buffer);

        final Player player = new Player(audioBuffer);
        final Recorder recorder = new Recorder(audioBuffer, recordAction, gainProvider);
        // A null restore directory means pushed buffers are created without a restore directory.
        return new BasicStreamerState(player, recorder, audioBuffer, new DefaultScrubUnitProvider(), null);
    }

    // Constructors

    public BasicStreamerState(PlayerSoundStreamer playStreamer, SoundStreamer recordStreamer, ScrubUnitProvider scrubUnitProvider) {
        // With the null undoable, push and pop do nothing and canPop is always false.
        this(playStreamer, recordStreamer, getNullUndoable(), scrubUnitProvider, null);
    }

    public BasicStreamerState(PlayerSoundStreamer playStreamer, SoundStreamer recordStreamer) {
        this(playStreamer, recordStreamer, getNullUndoable(), new DefaultScrubUnitProvider(), null);
    }

    public BasicStreamerState(PlayerSoundStreamer playStreamer, SoundStreamer recordStreamer, Undoable<AudioBuffer> undoStack) {
        this(playStreamer, recordStreamer, undoStack, new DefaultScrubUnitProvider(), null);
    }

    public BasicStreamerState(PlayerSoundStreamer playStreamer, SoundStreamer recordStreamer, Undoable<AudioBuffer> undoStack,
                              String restoreDirectory) {
        this(playStreamer, recordStreamer, undoStack, new DefaultScrubUnitProvider(), restoreDirectory);
    }

    public BasicStreamerState(PlayerSoundStreamer playStreamer, SoundStreamer recordStreamer, Undoable<AudioBuffer> undoStack,
                              ScrubUnitProvider scrubUnitProvider, String restoreDirectory) {
        // The scroll-unit provider and restore directory are not checked; the three streamer and
        // undo arguments must be non-null.
        if (playStreamer == null) {
            throw new IllegalArgumentException("playStreamer cannot be null.");
        }
        if (recordStreamer == null) {
            throw new IllegalArgumentException("recordStreamer cannot be null.");
        }
        if (undoStack == null) {
            throw new IllegalArgumentException("undo stack cannot be null.");
        }

                  // Dispatchers exist before any observer is attached, because observer callbacks
                  // reach them through fireEvent.
                  mEdtDispatcher = new Dispatcher<StreamerEvent, StreamerStateListener>(createStreamerStateInvoker());
                  mSynchronousDispatcher = new Dispatcher<StreamerEvent, StreamerStateListener>(Invoker.SYNCHRONOUS_INVOKER);

                  mPlayer = playStreamer;
                  mPlayer.setObserver(buildObserver(EventType.PLAY_STATE));
                  mRecorder = recordStreamer;
                  mRecorder.setObserver(buildObserver(EventType.RECORD_STATE));

                  // Constructing PersistentUndoable scans the restore directory's siblings and can
                  // delete a leftover directory.
                  mBufferUndoStack = new PersistentUndoable(undoStack, restoreDirectory);
                  // Nothing streams at first, but position and length still work against the
                  // player's buffer.
                  mCurrentlyActiveStreamer = new NullSoundStreamer(mPlayer.getAudioBuffer());
                  mScrubState = ScrubState.OFF;
        mScrubUnitProvider = scrubUnitProvider;

        // Verify the buffers are same
        if (mPlayer.getAudioBuffer() != mRecorder.getAudioBuffer()) {
            throw new IllegalStateException("Must share the same buffer");
        }
    }

    private Invoker createStreamerStateInvoker() {
        // Each task is posted with invokeLater and run under this object's lock; a task that
        // arrives after close is skipped.
        return new Invoker() {
            @Override
            public void invoke(final Runnable task) {
                EventQueue.invokeLater(new Runnable() { //OK. This IS the mother of all invokers
                    @Override
                    public void run() {
                        // It is possible that the queue is cleared async but a runnable is processed
                        // in a non-race way.
                        // TODO avoid the synchronized (in a non-dead lock prone way)
                        synchronized(BasicStreamerState.this) {
                            if (mClosed) return;
                            task.run();
                        }
                    }
                });
            }
        };
    }

    // StreamerState interface. All these methods are public, others are package-private for unit tests.

    @Override
    public synchronized AudioFormat getAudioFormat() {
        return mRecorder.getAudioBuffer().getAudioFormat();
    }

    @Override
    public synchronized byte[] getCopyOfAudio(long startPositionInclusive, long endPositionEsluxive) {
        AudioBuffer buffer = mRecorder.getAudioBuffer();
        int length = (int) (endPositionEsluxive - startPositionInclusive);
        byte[] frame = new byte[length];
        buffer.copy(frame, (int) startPositionInclusive, length);
        return frame;
    }

    @Override
    public synchronized void setPark(boolean b) {
        // Must run on the event dispatch thread; unparking only clears the flag, while parking
        // stops recording, playback and scrubbing and installs a NullSoundStreamer so later
        // position changes go straight to the buffer.
        checkEventThread();
        checkNotClosed();

        this.mParked = b;

        if (!mParked) return;
        setRecord(false);
        setPlay(false);
        setScrub(ScrubState.OFF);
        mCurrentlyActiveStreamer = new NullSoundStreamer(mRecorder.getAudioBuffer());;
    }

    @Override
    public synchronized boolean isParked() {
        checkNotClosed();
        return mParked;
    }

    @Override
    public void setRecord(boolean b) {
        checkLocks();
        synchronized (this) {
            checkNotClosed();
            // Starting the recorder makes it the active streamer and clears the undo history;
            // stopping it has no effect unless it is active.
            changeStreamState(mRecorder, b);
        }
    }

    @Override
    public void setPlay(boolean b) {
        checkLocks();
        synchronized (this) {
            checkNotClosed();
            changeStreamState(mPlayer, b);
            // Recorded as the play state that scrubbing should return to.
            mPushedPlayState = b;
        }
    }

    @Override
    public void setPlaybackSpeedFactor(float factor) {
        // Forwarded straight to the player, without taking this object's lock.
        mPlayer.setPlaybackSpeedFactor(factor);
    }

    @Override
    public float getPlaybackSpeedFactor() {
        return mPlayer.getPlaybackSpeedFactor();
    }

    @Override
    public boolean isPlaying() {
        // True only when the player is the active streamer and is streaming.
        return isStreaming(SoundStreamerType.PLAYER);
    }

    @Override
    public boolean isRecording() {
        return isStreaming(SoundStreamerType.RECORDER);
    }

    @Override
    public void setPosition(long position) {
        checkLocks();
        synchronized (this) {
            checkNotClosed();
            // The play state is taken before the move and applied again afterwards; if the
            // recorder is active, playState is false and the player call returns early because the
            // player is not the active streamer.
            boolean playState = isPlaying();
            mCurrentlyActiveStreamer.setPosition(position);
            changeStreamState(mPlayer, playState);
            fireEvent(StreamerEvent.EventType.POSITION_CHANGED);
        }
    }

    @Override
    public void setScrub(ScrubState state) {
        checkLocks();
        synchronized (this) {
            checkNotClosed();
            // While parked, only OFF is accepted; requesting the current state again does nothing.
            if (state != ScrubState.OFF && mParked) {
                throw new IllegalStateException("Can't FF or RR while parked.");
            }

            if (mScrubState == state) return;

            // Stopping an existing scrub first may resume playback, so switching from FAST_FORWARD
            // to REWIND captures the play state again below before pausing.
            stopScrubber();
            mScrubState = state;
            if (mScrubState == ScrubState.OFF) return;

            mPushedPlayState = isPlaying();
            // Called while mScrubber is still null, so pausing is not blocked by the scrub guard
            // in changeStreamState.
            changeStreamState(mPlayer, false); // Stop playing
            setRecord(false);

            startScrubber();
        }
    }

    @Override
    public ScrubState getScrub() {
        checkLocks();
        synchronized (this) {
            checkNotClosed();
            return mScrubState;
        }
    }

    @Override
    public long getLength() {
        checkLocks();
        synchronized (this) {
            checkNotClosed();
            // The active streamer always holds the shared buffer, so this is the buffer length in
            // bytes whichever streamer is active.
            return mCurrentlyActiveStreamer.getAudioBuffer().getLength();
        }
    }

    @Override
    public boolean hasAudioContent() {
        return getLength() > 0;
    }

    @Override
    public long getPosition() {
        checkLocks();
        synchronized (this) {
            checkNotClosed();
            return mCurrentlyActiveStreamer.getPosition();
        }
    }

    @Override
    public synchronized void addListener(StreamerStateListener listener) {
        addListener(listener, false);
    }

    /**
     * Synchronous listeners are called on the thread that fires the event, under this object's
     * lock; other listeners are called later on the event dispatch thread.
     */
    public synchronized void addListener(StreamerStateListener listener, boolean synchronous) {
        if (synchronous) {
            mSynchronousDispatcher.addListener(listener);
        }
        else {
            mEdtDispatcher.addListener(listener);
        }
    }

    @Override
    public synchronized void removeListener(StreamerStateListener listener) {
        removeListener(listener, false);
    }

    public synchronized void removeListener(StreamerStateListener listener, boolean synchronous) {
        if (synchronous) {
            mSynchronousDispatcher.removeListener(listener);
        }
        else {
            mEdtDispatcher.removeListener(listener);
        }
    }

    @Override
    public void close() {
        // Must run on the event dispatch thread; finalize uses closeInternal directly without this
        // check.
        EventQueueUtilities.ensureEventDispatcherThread();
        closeInternal();
    }

    private void closeInternal() {
        checkLocks();
        synchronized (this) {
            // Repeated calls return at once. Scrubbing is stopped while mClosed is still false,
            // because setScrub calls checkNotClosed and would throw after the flag is set.
            if (mClosed) return;

            // Stop the timer.
            setScrub(ScrubState.OFF);
            mScrubber = null;

            mPlayer.close();
            mRecorder.close();
            mPlayer.getAudioBuffer().clear();
            mBufferUndoStack.clearUndo();
            mClosed = true;
        }
    }

    @Override
    public synchronized boolean isClosed() {
        return mClosed;
    }

    @Override
    public void invokeWithLock(Runnable runnable) {
        // The runnable runs under the same monitor as every state change, so it sees no concurrent
        // change from another thread.
        checkLocks();
        synchronized(this) {
            runnable.run();
        }
    }

    @Override
    public void clear() {
        checkLocks();
        synchronized (this) {
            checkNotClosed();
            // Stops every activity, rewinds to 0 and then empties the shared buffer; undo history
            // is left as it is.
            stop();
            setPosition(0);
            mCurrentlyActiveStreamer.getAudioBuffer().clear();
        }
    }

    @Override
    public void push() {
        checkLocks();
        synchronized (this) {
            checkNotClosed();
            if (mParked) {
                throw new IllegalStateException("Can't push while parked.");
            }

            // Stops every activity before handing a fresh buffer, named from the next restore
            // suffix, to the undo stack.
            stop();
            AudioBuffer buffer = mBufferUndoStack.createAudioBuffer();
            mBufferUndoStack.push(buffer);
            fireEvent(StreamerEvent.EventType.STREAM_BUFFER_CHANGED);
        }
    }

    @Override
    public void pop() {
        checkLocks();
        synchronized (this) {
            checkNotClosed();
            if (mParked) {
                throw new IllegalStateException("Can't pop while parked.");
            }

            // With nothing to undo it returns quietly without stopping playback or firing an
            // event.
            if (!canPopBuffer()) return;
            stop();

            AudioBuffer buffer = mBufferUndoStack.pop();
            if (buffer != null) {
                // The buffer taken from the undo stack is cleared before listeners are told the
                // stream buffer changed.
                buffer.clear();
            }
            fireEvent(StreamerEvent.EventType.STREAM_BUFFER_CHANGED);
        }
    }

    @Override
    public boolean canPop() {
        checkLocks();
        synchronized (this) {
            checkNotClosed();
            return canPopBuffer();
        }
    }

    private boolean canPopBuffer() {
        return mBufferUndoStack.getUndoCount() > 0;
    }

    /**
     * Called when the recorder starts, so a new recording discards every pushed buffer.
     */
    private void clearPush() {
        if (canPopBuffer()) {
            DebugManager.getDefault().printTrace(mBufferUndoStack.getUndoCount() + " undo audio buffer(s) discarded.");
        }
        mBufferUndoStack.clearUndo();
    }

    @Override
    protected void finalize() throws Throwable {
        closeInternal();
    }

    // Helpers
    private void stop() {
        // setPlay(false) runs before setScrub(OFF) and resets mPushedPlayState, so stopping the
        // scrubber here does not resume playback.
        setRecord(false);
        setPlay(false);
        setScrub(ScrubState.OFF);
    }

    private void stopScrubber() {
        // mScrubber is cleared before the player is touched, because changeStreamState ignores any
        // enable request while a scrubber exists.
        if (mScrubber != null) {
            mScrubber.cancel();
            mScrubber = null;
            // Playback resumes only if it was on before scrubbing and the position is not at the
            // end; a fast forward that reached the end stays stopped.
            changeStreamState(mPlayer, mPushedPlayState && getPosition() != getLength());
            setRecord(false);
        }
    }

    private void startScrubber() {
        if (mScrubber != null) {
          throw new IllegalStateException("Scrubber should be null at this point.");
        }
        mScrubber = new Scrubber();
        // First run is immediate (delay 0), then every SCRUB_DELAY_IN_MS milliseconds on the
        // shared timer thread.
        mTimer.scheduleAtFixedRate(mScrubber, 0, SCRUB_DELAY_IN_MS);
    }

    private double getScrubUnitInMilliseconds() {
        // Buffer length in bytes divided by the byte rate gives seconds; at 32000 bytes per
        // second, 320000 bytes are 10 s, and the default provider then returns 0.25 s, or 250 ms.
        double byteRatePerSecond = StreamerStateUtilities.getByteRatePerSecond(getAudioFormat());
        double lengthInSeconds = getLength() / byteRatePerSecond;
        return mScrubUnitProvider.getScrubUnitInSeconds(lengthInSeconds) * 1000;
    }

    public long getNewScrubPosition(Direction direction) {
        return StreamerStateUtilities.getNewPositionForInterval(this, direction, getScrubUnitInMilliseconds());
    }

    /**
     * Ensures that we are not holding the locks of the player or streamer
     * while we are about to acquire this object's lock, which could result in deadlocks.
     */
    private void checkLocks() {
        // Holding this lock already means the call is re-entrant and cannot add a new lock-order
        // problem; otherwise holding the player's or recorder's lock before taking this one
        // throws.
        if (Thread.holdsLock(this)) return;
        if (Thread.holdsLock(mPlayer) || Thread.holdsLock(mRecorder)) { // This method is called by all reading methods
            throw new IllegalStateException("You should not be holding the player or streamer lock when you're about to aquire " +
                    "this object's lock");
        }
    }

    /**
     * Rules in order: enabling while parked throws; enabling during a scrub is ignored; disabling
     * a streamer that is not active is ignored; enabling another streamer first stops the active
     * one and switches to it.
     */
    private synchronized void changeStreamState(SoundStreamer newState, boolean enable) {
        if (enable && mParked) {
            throw new IllegalStateException("Can't play or record while parked. Please set parked to false first.");
        }
        if (mScrubber != null && enable) return;

        // Weird behaviour but we can't stop others.
        if (mCurrentlyActiveStreamer.getType() != newState.getType() && !enable) return;

        setUpStreamer(newState, enable);
        if (mCurrentlyActiveStreamer.isStreaming() != enable) {
            if (enable) {
                // For example, setRecord(true) while playing stops the player, makes the recorder
                // active, clears the undo history and then starts recording.
                if (mCurrentlyActiveStreamer.getType().equals(SoundStreamerType.RECORDER)) {
                    clearPush();
                }
                mCurrentlyActiveStreamer.setStreaming(true);
            }
            else {
                mCurrentlyActiveStreamer.setStreaming(false);
            }
        }
    }

    private void setUpStreamer(SoundStreamer newState, boolean enable) {
        // Weird behaviour but we can't stop others.
        if (mCurrentlyActiveStreamer.getType() != newState.getType() && enable) {
            mCurrentlyActiveStreamer.setStreaming(false);
            mCurrentlyActiveStreamer = newState;
        }
    }

    /**
     * A change of streaming state fires the given event type; a move fires POSITION_CHANGED.
     */
    private StreamObserver buildObserver(final EventType eventType) {
        return new StreamObserver() {
            @Override
            public void streamStateChanged() {
                fireEvent(eventType);
            }

            @Override
            public void positionChanged() {
                fireEvent(EventType.POSITION_CHANGED);
            }
        };
    }

    void fireEvent(EventType eventType) {
        checkLocks();
        synchronized (this) {
            // After close no event is sent; both dispatchers get separate events built from the
            // same state while the lock is held, so EDT listeners may see values that were current
            // when the event was fired rather than when it is delivered.
            if (isClosed()) return;

            mEdtDispatcher.dispatch(new StreamerEvent(eventType, isPlaying(), isRecording(),
                    mCurrentlyActiveStreamer.getAudioBuffer().getLength(), getPosition()));
            mSynchronousDispatcher.dispatch(new StreamerEvent(eventType, isPlaying(), isRecording(),
                    mCurrentlyActiveStreamer.getAudioBuffer().getLength(), getPosition()));
        }
    }

    private boolean isStreaming(SoundStreamerType type) {
        checkLocks();
        synchronized(this) {
            // Reads state with the lock held; isEverythingClosed uses the unchecked variant
            // because it is already synchronized.
            return isStreamingNoChecks(type);
        }
    }

    private boolean isStreamingNoChecks(SoundStreamerType type) {
        if (mCurrentlyActiveStreamer.getType() != type) return false;
        return mCurrentlyActiveStreamer.isStreaming();
    }

    private void checkNotClosed() {
        if (mClosed) {
            throw new IllegalStateException("This object has been closed.");
        }
    }

    private void checkEventThread() {
        EventQueueUtilities.ensureEventDispatcherThread();
    }

    synchronized boolean isEverythingClosed() {
        // True when neither the player nor the recorder is streaming and scrubbing is off.
        return !isStreamingNoChecks(SoundStreamerType.PLAYER) &&
                !isStreamingNoChecks(SoundStreamerType.RECORDER) &&
                mScrubState == ScrubState.OFF;
    }

    // Null stack implementation
    private static Undoable getNullUndoable() {
        // Stores nothing: push and clearUndo do nothing, pop returns null and the count stays 0.
        return new Undoable<AudioBuffer>() {
            @Override
            public void push(AudioBuffer buffer) {
            }

            @Override
            public AudioBuffer pop() {
                return null;
            }

            @Override
            public int getUndoCount() {
                return 0;
            }

            @Override
            public void clearUndo() {
            }
        };
    }

    // Auto-recovery

    private static String initialRestoreDirectory(String restoreDirectory) {
        // A blank directory yields "" so no persistence is used; otherwise the first matching
        // directory found on disk is reused, and with none the name gets 0 appended, so rec
        // becomes rec0.
        if (StringCheck.isStringBlank(restoreDirectory)) {
            return "";
        }
        File directory = new File(restoreDirectory);

        File[] allUndo = getUndoStack(directory);
        String undoDirectory = restoreDirectory + 0;
        if (allUndo.length > 0) {
            undoDirectory = allUndo[0].getAbsolutePath();
        }

        return undoDirectory;
    }

    static File[] getUndoStack(File file) {
        // The name is escaped so its characters match literally, and the trailing .* matches any
        // sibling directory whose name starts with it, such as rec0 and rec1.
        String regex = StringEscape.escapeRegex(file.getName()) + ".*";
        FileFilter filter = ListFiles.createDirectoryFilter(regex);
        return ListFiles.listDateSortedFiles(file.getParentFile(), filter, true);
    }

    static class DefaultScrubUnitProvider implements ScrubUnitProvider {
        private static final double DEFAULT_SCRUB_UNIT_IN_SECONDS = 0.25;

        @Override
        public double getScrubUnitInSeconds(double lengthInSeconds) {
            // The scrub unit is a fixed quarter second whatever the recording length.
            return DEFAULT_SCRUB_UNIT_IN_SECONDS;
        }
    }

    /**
     * Placeholder active streamer: it never streams, setStreaming(true) fails
     * Preconditions.checkState with IllegalStateException, and position reads and writes go
     * straight to the buffer.
     */
    public static class NullSoundStreamer implements SoundStreamer.PlayerSoundStreamer {
        private final AudioBuffer mAudioBuffer;

        public NullSoundStreamer(AudioBuffer audioBuffer) {
            mAudioBuffer = audioBuffer;
        }

        @Override
        public void close() {
        }

        @Override
        public AudioBuffer getAudioBuffer() {
            return mAudioBuffer;
        }

        @Override
        public long getPosition() {
            return mAudioBuffer.getPosition();
        }

        @Override
        public SoundStreamerType getType() {
            return SoundStreamerType.NULL_SOUND_STREAMER;
        }

        @Override
        public boolean isStreaming() {
            return false;
        }

        @Override
        public void setPosition(long position) {
            mAudioBuffer.setPosition(position);
        }

        @Override
        public void setStreaming(boolean state) {
            Preconditions.checkState(!state);
        }

        @Override
        public StreamObserver getObserver() {
            return null;
        }

        @Override
        public void setObserver(StreamObserver observer) {
        }

        @Override
        public void setPlaybackSpeedFactor(float playbackSpeedFactor) {
        }

        @Override
        public float getPlaybackSpeedFactor() {
            return 1.0f;
        }
    }

    /**
     * Delegates undo operations to the wrapped stack and keeps mRestoreSuffix, whose parity picks
     * between the directory name with 0 or 1 appended.
     */
    class PersistentUndoable implements Undoable<AudioBuffer> {
        private final Undoable<AudioBuffer> mUndo;
        private final String mRestoreDirectory;
        private int mRestoreSuffix;

        PersistentUndoable(Undoable undo, String restoreDirectory) {
            mRestoreSuffix = 0;
            mUndo = undo;
            mRestoreDirectory = restoreDirectory;
            computeRestoreSuffixAndCleanup();
        }

        public AudioBuffer createAudioBuffer() {
            String restoreDirectory = mRestoreDirectory;
            if (!StringCheck.isStringBlank(mRestoreDirectory)) {
                // For example, with suffix 3 and restore directory rec the new buffer uses rec1; a
                // blank directory stays blank and gives a buffer without a restore directory.
                restoreDirectory = mRestoreDirectory + (mRestoreSuffix % 2);
            }
            return createDefaultAudioBuffer(restoreDirectory);
        }

        // Delegate to Undoable, mostly for auto-recovery.
        @Override
        public void push(AudioBuffer buffer) {
            // Incremented before delegating, so the next created buffer uses the other of the two
            // directories.
            mRestoreSuffix++;
            mUndo.push(buffer);
        }

        @Override
        public AudioBuffer pop() {
            mRestoreSuffix--;
            return mUndo.pop();
        }

        @Override
        public int getUndoCount() {
            return mUndo.getUndoCount();
        }

        @Override
        public void clearUndo() {
            // mRestoreSuffix is not reset here, so alternation continues from its current value.
            mUndo.clearUndo();
        }

        /**
         * With rec0 listed first, the suffix becomes 1 and the next pushed buffer goes to rec1;
         * any second listed directory is deleted, so at most one earlier directory is kept.
         */
        private void computeRestoreSuffixAndCleanup() {
            if (StringCheck.isStringBlank(mRestoreDirectory)) {
                return;
            }
            File[] allUndo = getUndoStack(new File(mRestoreDirectory));
            if (allUndo.length == 0) {
                return;
            }
            mRestoreSuffix = getUndoSuffix(allUndo[0]) + 1;
            if (allUndo.length > 1) {
                // Delete leftover undo
                FileOperations.removeDirectory(allUndo[1]);
            }
        }

        private int getUndoSuffix(File file) {
            // Parses whatever follows the restore path; for rec12 it returns 12, and a remainder
            // that is not an integer makes Integer.parseInt throw NumberFormatException.
            return Integer.parseInt(file.getAbsolutePath().substring(new File(mRestoreDirectory).getAbsolutePath().length()));
        }
    }

    /**
     * Runs on the shared timer thread and takes this object's lock, so checkLocks in the methods
     * it calls returns at once.
     */
    class Scrubber extends TimerTask {
        @Override
        public void run() {
            synchronized (BasicStreamerState.this) {
                // Cancelled...
                if (mScrubber != this) {
                    return;
                }

                // Reaching the end moving forward, or 0 moving backward, turns scrubbing off,
                // which cancels this task and may resume playback.
                StreamerStateUtilities.Direction direction = getDirection();
                long newPosition = getNewScrubPosition(direction);
                setPosition(newPosition);
                if (direction == StreamerStateUtilities.Direction.FORWARD) {
                    // End of the buffer
                    if (newPosition == getLength()) {
                        setScrub(ScrubState.OFF);
                    }
                }
                else if (direction == StreamerStateUtilities.Direction.BACKWARD){
                    if (newPosition == 0) {
                        setScrub(ScrubState.OFF);
                    }
                }
            }
        }

        private StreamerStateUtilities.Direction getDirection() {
            // The check throws IllegalStateException if the task runs while scrubbing is OFF;
            // FAST_FORWARD maps to FORWARD and every other state to BACKWARD.
            Preconditions.checkState(mScrubState != ScrubState.OFF,
                    "This timer task should not be running with ScrubState set to off!");
            return mScrubState == ScrubState.FAST_FORWARD ?
                    StreamerStateUtilities.Direction.FORWARD :
                    StreamerStateUtilities.Direction.BACKWARD;
        }
    }
}
