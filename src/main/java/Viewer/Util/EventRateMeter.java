package Viewer.Util;

import java.util.LinkedList;

/**
 * Event rate meter: stores the timestamps of the events, and calculates the average rate per second. All values are in milliseconds.
 * 
 */
public class EventRateMeter {
  private static final long DEFAULT_WINDOW_MS = 500;
  private static final int DEFAULT_MAX_SAMPLES = 100;

  private final int maxSamples;
  private final long windowMillis;
  private final LinkedList<Long> timestamps;

  /**
   * Creates an instance with default parameters: 100 samples, 500 milliseconds window
   */
  public EventRateMeter() {
    this(DEFAULT_MAX_SAMPLES, DEFAULT_WINDOW_MS);
  }

  public EventRateMeter(int maxSamples, long windowMillis) {
    this.maxSamples = maxSamples;
    this.windowMillis = windowMillis;
    this.timestamps = new LinkedList<Long>();
  }

  /**
   * Before adding, drops the oldest timestamps that are older than the window relative to
   * currentMillis, or while the list is at maxSamples. At least one is always kept as the base for
   * the rate. Assumes timestamps never go backwards.
   */
  public void record(long currentMillis) {
    while (timestamps.size() > 1) {
      Long first = timestamps.getFirst();
      if (currentMillis - first.longValue() > windowMillis || timestamps.size() >= maxSamples) {
        timestamps.removeFirst();
      } else {
        break;
      }
    }

    timestamps.add(new Long(currentMillis));
  }

  /**
   * Intervals divided by span in seconds: 5 timestamps over 400 ms give 4 / 0.4 = 10 per second.
   * The span is floored at 1 ms. Nothing is trimmed here, so the last rate stays until record() is
   * called again.
   */
  public double getRate() {
    if (timestamps.size() <= 1)
      return 0;
    Long first = timestamps.getFirst();

    double ms = Math.max(timestamps.getLast().longValue() - first.longValue(), 1);
    double rate = (timestamps.size() - 1) / (ms / 1000);
    return rate;
  }
  
  public void clear( ) {
    timestamps.clear();
  }
}
