/*
 * Immutable snapshot of frame timing: a frame count, minimum, maximum and current deltas, and
 * instant, sliding and average frames-per-second figures. toString formats these for display.
 */
package com.syrobex.volumerendering.lib.client;

public class FrameRateData {
    public final long mFrames;
    public final double mMaximumDelta;
    public final double mMinimumDelta;
    public final double mInstantFramesPerSecond;
    public final double mSlidingFramesPerSecond;
    public final double mAverageFramesPerSecond;
    public final long mCurrentDelta;

    /* Divisor applied to the deltas when they are shown */
    public static final double ROUNDING_CONSTANT = 1000 * 1000;

    public FrameRateData(final long frames, final double maximumDelta, final double minimumDelta,
            final long currentDelta, final double instantFramesPerSecond, final double slidingFramesPerSecond,
            final double averageFramesPerSecond) {
        super();
        mFrames = frames;
        mMaximumDelta = maximumDelta;
        mMinimumDelta = minimumDelta;
        mCurrentDelta = currentDelta;
        mInstantFramesPerSecond = instantFramesPerSecond;
        mSlidingFramesPerSecond = slidingFramesPerSecond;
        mAverageFramesPerSecond = averageFramesPerSecond;
    }

    public FrameRateData() {
        // All-zero snapshot; in the argument order, currentDelta is the fourth value, after the
        // minimum delta.
        this(0, 0.0d, 0.0d, 0, 0.0d, 0.0d, 0.0d);
    }

    // Return a string representation of frame rates and deltas
    @Override
    public String toString() {
        // The three rates print unscaled and only the deltas are divided; the long mCurrentDelta
        // is promoted to double, so fractions such as 0.5 are kept.
        return "AVG: " + mAverageFramesPerSecond + ", SLD: " + mSlidingFramesPerSecond + ", INS: "
                + mInstantFramesPerSecond + ", MinD: " + mMinimumDelta / ROUNDING_CONSTANT + ", MaxD: " + mMaximumDelta
                / ROUNDING_CONSTANT + ", CurD: " + mCurrentDelta / ROUNDING_CONSTANT;
    }

}
