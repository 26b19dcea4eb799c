/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): lets the project's code compile and run without the engine. The engine is a native Windows
 * library, which is not installed here: what would create engine objects throws UnsatisfiedLinkError,
 * as a missing native library does.
 */
package com.mmodal.cds.capture;

public interface ISpeechMikeHandler {

    public enum MikeMode {
        PUSH_TO_TALK(0),
        TOGGLE(1);

        private final int mValue;

        MikeMode(int value) {
            mValue = value;
        }

        public int intValue() {
            return mValue;
        }
    }

    void addDeviceListener(IDeviceListener listener);

    /** Enables or disables the mike; the buttons given are left in the other state. */
    void setEnabled(boolean enabled, int... buttons);

    void setRecordingType(int recordingType);

    boolean setDisplayState(int displayState);

    void updateStatus();

    void reset();

    void cleanup();
}
