/*
 * Abstracts a re-armable one-shot timer behind three calls: start, re-arm with a new delay, and
 * stop.
 */
package GuiUtilities.IdleTracker;

/**
 * A one-shot timer that can be re-armed.
 */
interface SimpleTimer
{
    void startTimer();

    /**
     * Arms the timer to fire once after the given delay from now.
     */
    void resetTimer(int in_delayMs);

    void stopTimer();
}
