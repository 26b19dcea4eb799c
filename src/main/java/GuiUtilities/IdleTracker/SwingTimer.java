/*
 * Adapts javax.swing.Timer, with repeats off, to SimpleTimer, so the listener runs once on the
 * event dispatch thread per start or reset.
 */
package GuiUtilities.IdleTracker;

import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * A one-shot timer firing on the event dispatch thread.
 */
class SwingTimer implements SimpleTimer
{
    private final Timer mTimer;

    SwingTimer(int in_delayMs, ActionListener in_listener)
    {
        mTimer = new Timer(in_delayMs, in_listener);
        mTimer.setRepeats(false);
    }

    public void startTimer()
    {
        // A running timer is left alone, so start never pushes back a pending firing; resetTimer
        // does.
        if (!mTimer.isRunning())
        {
            mTimer.start();
        }
    }

    public void resetTimer(int in_delayMs)
    {
        mTimer.setInitialDelay(in_delayMs);
        mTimer.setDelay(in_delayMs);
        mTimer.restart();
    }

    public void stopTimer()
    {
        mTimer.stop();
    }
}
