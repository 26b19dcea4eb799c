/*
 * Times intervals against a TimeProvider clock that tests can replace. start and stop bracket an
 * interval and add it to a running total. The getters read the last interval or the total,
 * counting a running interval up to now. The synchronized methods guard the shared start, stop and
 * total fields.
 */
package TimeUtilities;

/**
 * Measures the time between start and stop, and the time of all such intervals together.
 */
public class StopWatch {

	/** Makes stop watches, so that tests can hand in their own. */
	public interface StopWatchFactory {
		StopWatch createStopWatch();
	}

	public static final StopWatchFactory DEFAULT_STOP_WATCH_FACTORY = StopWatch::new;

	private final TimeProvider mTimeProvider;
	private long mStartTime;
	private long mStopTime;
	private long mCumulativeTime;
	private boolean mRunning;

	public StopWatch() {
		this(TimeProvider.DEFAULT);
	}

	public StopWatch(TimeProvider timeProvider) {
		mTimeProvider = timeProvider;
	}

	/**
	 * Starts a new interval; it does nothing while one runs.
	 * @return this stop watch, so it can be created and started at once
	 */
	public synchronized StopWatch start() {
		// A second start while running keeps the first start time.
		if (mRunning) {
			return this;
		}
		mStartTime = mTimeProvider.getCurrentTime();
		mRunning = true;
		return this;
	}

	/**
	 * Ends the running interval and adds it to the cumulative time.
	 * @return this stop watch
	 */
	public synchronized StopWatch stop() {
		if (!mRunning) {
			return this;
		}
		mStopTime = mTimeProvider.getCurrentTime();
		// Only stop adds to the total, so an interval is counted once however often stop is
		// called.
		mCumulativeTime += mStopTime - mStartTime;
		mRunning = false;
		return this;
	}

	/** The milliseconds of the last interval, up to now if it still runs. */
	public synchronized long getElapsedTime() {
		// Before any start both times are zero and this gives 0. After a restart it measures only
		// the new interval.
		return (mRunning ? mTimeProvider.getCurrentTime() : mStopTime) - mStartTime;
	}

	/** The milliseconds of all intervals, the running one up to now. */
	public synchronized long getCumulativeTime() {
		return mCumulativeTime + (mRunning ? mTimeProvider.getCurrentTime() - mStartTime : 0);
	}

	public String getElapsedTimeUiString() {
		return toUiString(getElapsedTime());
	}

	public String getCumulativeTimeUiString() {
		return toUiString(getCumulativeTime());
	}

	/** "850 ms" below a second, else "1.250 s". */
	static String toUiString(long millis) {
		// 1250 gives "1.250 s", using the default locale's decimal mark.
		return (millis < 1000) ? millis + " ms" : String.format("%.3f s", millis / 1000.0);
	}

	@Override
	public String toString() {
		return "StopWatch[" + getCumulativeTimeUiString() + "]";
	}
}
