/*
 * Chooses between showing playing and showing stopped by comparing a recorded frame duration with
 * a value from the supplier. A tick timestamp, converted from nanoseconds to milliseconds, is
 * stored only once until stop clears it. Each update compares that duration with 90 percent of the
 * supplied value. Stop clears the duration, reports stopped and reset, and then checks again.
 */
package MelvaVo;

import java.util.Objects;
import java.util.function.IntSupplier;

class CineLoopTracker
{
  private static final double LAG_THRESHOLD = 0.9;
  public static final long NANOS_PER_MILLI = 1000 * 1000;
  private final CineCallbacks callbacks;
  private final IntSupplier frameCountSupplier;

  /**
   * A value of -1 means nothing is recorded yet; while it stays negative, isBehind is true for any
   * non-negative supplied value.
   */
  private double frameDurationMs = -1;

  public CineLoopTracker(final CineCallbacks callbacks, final IntSupplier frameCountSupplier)
  {
    this.callbacks = Objects.requireNonNull(callbacks);
    this.frameCountSupplier = Objects.requireNonNull(frameCountSupplier);
  }

  public void setFrameDuration(final long timestamp)
  {
    // Only the first timestamp after a reset is recorded
    if (frameDurationMs < 0)
    {
      frameDurationMs = timestamp / (double) NANOS_PER_MILLI;
    }
  }

  public void update()
  {
    refresh();
  }

  public void stop()
  {
    resetTiming();
    refresh();
  }

  public void reset()
  {
    callbacks.showStopped();
  }

  private void refresh()
  {
    if (isBehind())
    {
      callbacks.showStopped();
    }
    else
    {
      callbacks.showPlaying();
    }
  }

  private boolean isBehind()
  {
    // Example: a supplied 250 gives a limit of 225, so a recorded 200 ms shows stopped and 240 ms
    // shows playing.
    return frameDurationMs < (frameCountSupplier.getAsInt() * LAG_THRESHOLD);
  }

  private void resetTiming()
  {
    frameDurationMs = -1;
    // This reports stopped once here, and refresh reports it again right after, because the
    // duration is now -1.
    callbacks.showStopped();
    callbacks.resetDisplay();
  }
}
