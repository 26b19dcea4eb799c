/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): lets the project's code compile and run without the engine. The engine is a native Windows
 * library, which is not installed here: what would create engine objects throws UnsatisfiedLinkError,
 * as a missing native library does.
 */
package com.mmodal.cds.capture;

public interface IAction {

    public enum ActionState {
        UNKNOWN(0),
        CREATED(1),
        PROCESSING(2),
        SUCCEEDED(3),
        FAILED(4);

        private final int mValue;

        ActionState(int value) {
            mValue = value;
        }

        public int intValue() {
            return mValue;
        }
    }

    int getState();

    String getDisplayName();

    String getJobId();

    void abandon();
}
