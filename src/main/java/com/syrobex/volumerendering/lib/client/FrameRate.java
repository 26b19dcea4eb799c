/*
 * Measures frame times in nanoseconds and keeps totals for all frames and for a sliding window of
 * the last windowSize frames. startTiming marks the start of a frame; endTiming turns the elapsed
 * time into statistics, updates the window and passes a snapshot to the listener. The state is
 * guarded by the object's lock, and the listener is called after that lock is released.
 */
package com.syrobex.volumerendering.lib.client;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Times frames: each frame lasts from startTiming to endTiming. The sliding rate covers the last
 * frames of the window; the listener hears of each frame.
 */
public class FrameRate {

    /**
     * Told of the statistics after each frame.
     */
    public interface FrameRateListener {
        void frameRateChanged(FrameRateData data);
    }

    private static final double NANOS_PER_SECOND = 1000.0 * 1000 * 1000;

    private final int mWindowSize;
    /**
     * Deltas of the latest frames, oldest first; mWindowTotal holds their sum.
     */
    private final Deque<Long> mWindow = new ArrayDeque<Long>();
    private long mWindowTotal;
    private long mTotal;
    private long mFrames;
    /**
     * -1 means no frame is open, and endTiming then returns early.
     */
    private long mStart = -1;
    private long mCurrentDelta;
    /**
     * Starts at the largest double, so the first frame sets the minimum.
     */
    private double mMinimumDelta = Double.MAX_VALUE;
    private double mMaximumDelta;
    private FrameRateListener mListener;

    public FrameRate(int windowSize) {
        mWindowSize = windowSize;
    }

    public synchronized void setFrameRateListener(FrameRateListener listener) {
        mListener = listener;
    }

    public synchronized void startTiming() {
        // A second call before endTiming restarts the frame and discards the earlier start.
        mStart = System.nanoTime();
    }

    /**
     * Ends the frame started last; does nothing when none was started.
     */
    public void endTiming() {
        FrameRateData data;
        FrameRateListener listener;
        synchronized (this) {
            if (mStart < 0) {
                return;
            }
            // For example, a start at 1,000,000 ns and an end at 21,000,000 ns give 20,000,000 ns,
            // a current rate of 50 frames per second.
            mCurrentDelta = System.nanoTime() - mStart;
            mStart = -1;
            mFrames++;
            mTotal += mCurrentDelta;
            mMinimumDelta = Math.min(mMinimumDelta, mCurrentDelta);
            mMaximumDelta = Math.max(mMaximumDelta, mCurrentDelta);
            mWindow.addLast(mCurrentDelta);
            mWindowTotal += mCurrentDelta;
            // With a window size of 3 and deltas of 10, 20, 30 and 40 ms, the 10 is dropped,
            // leaving 90 ms over 3 frames, about 33.3 frames per second.
            if (mWindow.size() > mWindowSize) {
                mWindowTotal -= mWindow.removeFirst();
            }
            data = getFrameRateData();
            listener = mListener;
        }
        // Called outside the lock, so a slow listener doesn't block other threads that start or
        // end frames.
        if (listener != null) {
            listener.frameRateChanged(data);
        }
    }

    public synchronized long getNumberOfFrames() {
        return mFrames;
    }

    public synchronized FrameRateData getFrameRateData() {
        if (mFrames == 0) {
            // Before any frame has ended, an empty data object is returned instead of statistics
            // built from the initial minimum and maximum.
            return new FrameRateData();
        }
        return new FrameRateData(mFrames, mMaximumDelta, mMinimumDelta, mCurrentDelta,
                rate(1, mCurrentDelta), rate(mWindow.size(), mWindowTotal), rate(mFrames, mTotal));
    }

    private static double rate(long frames, long nanos) {
        // A total of zero nanoseconds gives a rate of 0 instead of dividing by zero.
        return nanos == 0 ? 0.0 : frames * NANOS_PER_SECOND / nanos;
    }
}
