/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): lets the project's code compile and run without the engine. The engine is a native Windows
 * library, which is not installed here: what would create engine objects throws UnsatisfiedLinkError,
 * as a missing native library does.
 */
package com.mmodal.cds.capture;

public interface ICaptureJob {

    public enum JobState {
        CREATED(0),
        INCOMPLETE(1),
        INTERRUPTED(2),
        COMPLETE(3),
        ACTION_FAILED(4);

        private final int mValue;

        JobState(int value) {
            mValue = value;
        }

        public int intValue() {
            return mValue;
        }
    }

    int getState();

    String getJobId();

    String getExternalId();

    void setExternalId(String externalId);

    void setAuthorId(String authorId);

    void setWorktype(String worktype);

    void interrupt();

    void abandon();

    long objPtr();
}
