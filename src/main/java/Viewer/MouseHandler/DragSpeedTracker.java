/*
 * Measures how quickly successive drag events arrive by averaging the gaps between them over time
 * windows of windowMillis; recordEvent is called once per event, and isSlow reads the average from
 * the last completed window.
 */
package Viewer.MouseHandler;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

class DragSpeedTracker
{
	private static final int MAX_GAP_MILLIS = 500;

	private final long windowMillis;
	private final double slowThreshold;

	private final DescriptiveStatistics intervals = DescriptiveStatistics.newInstance();
	private long lastEventTime = 0;
	private long windowStart = 0;
	private double averageInterval = 0;

	public DragSpeedTracker(long windowMillis, double slowThreshold)
	{
		this.windowMillis = windowMillis;
		this.slowThreshold = slowThreshold;
	}

	void recordEvent()
	{
		long now = System.currentTimeMillis();
		// A gap over MAX_GAP_MILLIS starts a fresh window and clears the average, so isSlow
		// returns false until a window completes; this includes the first call, because
		// lastEventTime starts at 0.
		if (now - lastEventTime > MAX_GAP_MILLIS)
		{
			windowStart = now;
			intervals.clear();
			averageInterval = 0;
		}
		else
		{
			long interval = now - lastEventTime;
			intervals.addValue(interval);
			if (now - windowStart > windowMillis)
			{
				averageInterval = intervals.getMean();
				intervals.clear();
				windowStart = now;
			}
		}
		lastEventTime = now;
	}

	boolean isSlow()
	{
		return averageInterval != 0 && averageInterval < slowThreshold;
	}
}
