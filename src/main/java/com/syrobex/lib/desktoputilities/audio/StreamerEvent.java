/*
 * Immutable event holding a StreamerState's flags, length and position at one moment. Because
 * every field is a final primitive or enum, listeners see consistent values even if the state
 * changes later. Its EventType carries the name of the StreamerStateListener method to call, and
 * getMethodName passes that name on, so a dispatcher can invoke that method with this event.
 */
package com.syrobex.lib.desktoputilities.audio;

/**
 * A snapshot of a StreamerState taken when it changed, with the kind of change.
 */
public class StreamerEvent implements Dispatchable {

    private final EventType mEventType;
    private final boolean mPlaying;
    private final boolean mRecording;
    private final long mLength;
    private final long mPosition;

    public StreamerEvent(EventType eventType, boolean playing, boolean recording, long length, long position) {
        mEventType = eventType;
        mPlaying = playing;
        mRecording = recording;
        mLength = length;
        mPosition = position;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public long getLength() {
        return mLength;
    }

    public long getPosition() {
        return mPosition;
    }

    /**
     * The StreamerStateListener method that receives this event.
     */
    @Override
    public String getMethodName() {
        // E.g. POSITION_CHANGED yields "positionChanged"; the string must match the listener
        // method name exactly.
        return mEventType.mListenerMethodName;
    }

    @Override
    public String toString() {
        return "StreamerEvent[" + mEventType + " playing=" + mPlaying + " recording=" + mRecording + " length="
                + mLength + " position=" + mPosition + "]";
    }

    public enum EventType {
        PLAY_STATE("playStateChanged"),
        RECORD_STATE("recordStateChanged"),
        POSITION_CHANGED("positionChanged"),
        STREAM_BUFFER_CHANGED("streamBufferChanged");

        /**
         * Set once per constant; each of the four names matches one StreamerStateListener method,
         * one method per event type.
         */
        private final String mListenerMethodName;

        private EventType(String listenerMethodName) {
            mListenerMethodName = listenerMethodName;
        }
    }
}
