/*
 * Stays active for a fixed duration after a start time taken from the injected time provider, and
 * reports how long remains.
 */
package Viewer.Util;

import TimeUtilities.TimeProvider;

public class TimedLatch
{
    private final TimeProvider timeProvider;
    private final long durationMillis;

    /**
     * Zero means never started, so isActive is false until start is called.
     */
    private long startTime = 0;

    public TimedLatch(TimeProvider timeProvider, long durationMillis)
    {
        this.timeProvider = timeProvider;
        this.durationMillis = durationMillis;
    }

    public synchronized boolean isActive()
    {
        if (startTime == 0)
        {
            return false;
        }

        long currentTime = this.timeProvider.getCurrentTime();

        return startTime + durationMillis > currentTime;
    }

    public synchronized void start(long relativeTime)
    {
        if (relativeTime == Long.MAX_VALUE)
        {
            return;
        }

        // relativeTime is how long ago the latch began. With duration 1000, start(200) at time
        // 5000 sets 4800, so the latch is active until 5800 and reports 500 remaining at 5300.
        // Long.MAX_VALUE leaves the previous start unchanged.
        startTime = this.timeProvider.getCurrentTime() - relativeTime;
    }

    public synchronized long getRemaining()
    {
        if (!isActive())
        {
            return 0;
        }

        long currentTime = this.timeProvider.getCurrentTime();

        long relativeTime = currentTime - startTime;
        return durationMillis - relativeTime;
    }
}
