/*
 * Checks that Dispatcher sends each StreamerEvent type to the StreamerStateListener method of the
 * same name. It also checks that the toggle-play command restarts from zero when the position is
 * at the end. The second test uses a small NullStreamerState subclass that keeps only position,
 * length and the play flag, and runs locked work at once so each command's effect can be read as
 * soon as run returns.
 */
package com.syrobex.lib.desktoputilities.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.lib.desktoputilities.audio.StreamerEvent.EventType;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StreamerEventDispatchTest
{
    @Test
    void eachEventTypeReachesTheListenerMethodOfTheSameName()
    {
        final List<String> calls = new ArrayList<>();
        // With SYNCHRONOUS_INVOKER, dispatch calls the listener before returning, so the recorded
        // calls can be compared right after the last dispatch.
        Dispatcher<StreamerEvent, StreamerStateListener> dispatcher = new Dispatcher<>(Invoker.SYNCHRONOUS_INVOKER);
        dispatcher.addListener(new StreamerStateListener() {
            @Override
            public void playStateChanged(StreamerEvent event) {
                calls.add("play " + event.isPlaying());
            }

            @Override
            public void recordStateChanged(StreamerEvent event) {
                calls.add("record " + event.isRecording());
            }

            @Override
            public void positionChanged(StreamerEvent event) {
                calls.add("position " + event.getPosition());
            }

            @Override
            public void streamBufferChanged(StreamerEvent event) {
                calls.add("buffer " + event.getLength());
            }
        });

        // The expected strings show how the constructor arguments are read back: the fourth as
        // length (64 below) and the fifth as position (42 below).
        dispatcher.dispatch(new StreamerEvent(EventType.PLAY_STATE, true, false, 100, 10));
        dispatcher.dispatch(new StreamerEvent(EventType.RECORD_STATE, false, true, 100, 10));
        dispatcher.dispatch(new StreamerEvent(EventType.POSITION_CHANGED, false, false, 100, 42));
        dispatcher.dispatch(new StreamerEvent(EventType.STREAM_BUFFER_CHANGED, false, false, 64, 0));

        assertEquals(List.of("play true", "record true", "position 42", "buffer 64"), calls);
    }

    @Test
    void togglingPlayAtTheEndOfTheAudioStartsAgainFromTheBeginning()
    {
        // Position 1000 equals length 1000, so the state starts with playback at the very end.
        RecordingStreamerState state = new RecordingStreamerState(1000, 1000);

        // Toggling at the end moves the position to 0 and starts play. The second toggle below
        // only stops play.
        AudioCommandConverterUtilities.createTogglePlayState().run(state);

        assertEquals(0, state.getPosition());
        assertEquals(true, state.isPlaying());

        AudioCommandConverterUtilities.createTogglePlayState().run(state);

        assertEquals(false, state.isPlaying());
    }

    /**
     * Keeps only position and play state; locked work runs at once.
     */
    private static class RecordingStreamerState extends NullStreamerState
    {
        private long mPosition;
        private final long mLength;
        private boolean mPlaying;

        RecordingStreamerState(long position, long length)
        {
            mPosition = position;
            mLength = length;
        }

        @Override
        public long getPosition()
        {
            return mPosition;
        }

        @Override
        public void setPosition(long position)
        {
            mPosition = position;
        }

        @Override
        public long getLength()
        {
            return mLength;
        }

        @Override
        public boolean isPlaying()
        {
            return mPlaying;
        }

        @Override
        public void setPlay(boolean playing)
        {
            mPlaying = playing;
        }

        /**
         * Running on the caller's thread with no lock makes the command's changes complete before
         * run returns.
         */
        @Override
        public void invokeWithLock(Runnable runnable)
        {
            runnable.run();
        }
    }
}
