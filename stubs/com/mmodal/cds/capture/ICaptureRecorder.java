/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): lets the project's code compile and run without the engine. The engine is a native Windows
 * library, which is not installed here: what would create engine objects throws UnsatisfiedLinkError,
 * as a missing native library does.
 */
package com.mmodal.cds.capture;

import com.mmodal.cds.interactive.IAudioEventSource;

public interface ICaptureRecorder {

    public enum RecordingType {
        OVERWRITE(0),
        INSERT(1),
        TRUNCATE(2);

        private final int mValue;

        RecordingType(int value) {
            mValue = value;
        }

        public int intValue() {
            return mValue;
        }
    }

    public enum RecorderState {
        STOPPED(0),
        RECORDING(1),
        PLAYING(2);

        private final int mValue;

        RecorderState(int value) {
            mValue = value;
        }

        public int intValue() {
            return mValue;
        }
    }

    void addRecorderListener(ICaptureRecorderListener listener);

    IAudioEventSource getAudioEventSource();

    int getState();

    void startRecording(int recordingType);

    void stopRecording();

    void concludeRecording();

    void startPlayback(float speed);

    void stopPlayback();

    int getCurrentPos();

    void setCurrentPos(int position);

    int getMaxPos();

    void setUseCompression(boolean compression);

    void setRecordingSoundLength(int milliseconds);

    void setRecordingIndicators(boolean beepBefore, boolean beepAfter);
}
