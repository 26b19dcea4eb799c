package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;

/**
 * This class checks for an event to occur.
 * Will check every inter-check delay until the timeout expires before failing.
 */
public abstract class TimeoutChecker {

  /**
   * The default is a 1 ms pause. With a 500 ms timeout, that polls check() roughly 500 times.
   */
  public static final int DEFAULT_SLEEP_BETWEEN_CHECKS_IN_MS = 1;
  private final long mTimeoutTimeInMs;
  private final String mDescription;
  private final long mInterCheckDelayInMs;
  private long mStartTime;


  public TimeoutChecker(long timeoutTimeInMs, String description) {
    this(timeoutTimeInMs, description, DEFAULT_SLEEP_BETWEEN_CHECKS_IN_MS);
  }

  public TimeoutChecker(long timeoutTimeInMs, String description, long interCheckDelayInMs) {
    mTimeoutTimeInMs = timeoutTimeInMs;
    mDescription = description;
    mInterCheckDelayInMs = interCheckDelayInMs;
  }

  /**
   * The method is synchronized, so concurrent callers run one after another, each with its own
   * start time. An interrupt during the sleep propagates as InterruptedException.
   */
  public synchronized void execute() throws InterruptedException, MultiMethodDictationException {
    DebugUtilities.printTrace("Waiting for " + mDescription + "(" + mTimeoutTimeInMs + "ms)...");
    mStartTime = System.currentTimeMillis();
    // While the desired test fails and not timeout occurs.
    while (!check() && !isTimeout()) {
      // Sleep while the desired test fails.
      Thread.sleep(mInterCheckDelayInMs);
    }
    
    // The condition is checked once more after the loop, so a condition that becomes true right at
    // the timeout still counts as success.
    if (!check()) {
      DebugUtilities.printTrace("Stop waiting for " + mDescription + " timeout expired.");
      throw new MultiMethodDictationException(mDescription + ": operation not completed in " + mTimeoutTimeInMs + "ms");
    }
    DebugUtilities.printTrace(mDescription + " succeeded");
  }

  private synchronized boolean isTimeout() {
    // The comparison is strict, so the timeout is reached only after more than mTimeoutTimeInMs
    // has elapsed since execute() began.
    return System.currentTimeMillis() > mStartTime + mTimeoutTimeInMs;
  }

  protected abstract boolean check();
}
