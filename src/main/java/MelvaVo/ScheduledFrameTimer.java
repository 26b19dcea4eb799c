/*
 * Holds one interval fixed at construction; any int, zero or negative included, is kept as given.
 */
package MelvaVo;

/**
 * The interval, in milliseconds, at which a cine player is expected to show its frames.
 */
public class ScheduledFrameTimer {
    private final int interval;

    public ScheduledFrameTimer(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }
}
