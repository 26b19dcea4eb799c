/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a point in time of the document server (a value).
 */
package com.mmodal.cds;

public class Time {

    private final long mTime;

    public Time(long time) {
        mTime = time;
    }

    /** Milliseconds since 1970-01-01 UTC. */
    public long getTime() {
        return mTime;
    }
}
