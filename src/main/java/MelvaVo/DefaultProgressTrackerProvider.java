/*
 * Holds the ProgressReporter for one task run; reset swaps it for ProgressReporter.NULL_REPORTER.
 */
package MelvaVo;

public class DefaultProgressTrackerProvider implements ProgressTrackerProvider
{
	private ProgressReporter tracker;

	public DefaultProgressTrackerProvider(ProgressReporter tracker)
	{
		this.tracker = tracker;
	}

	public void reset()
	{
		this.tracker = ProgressReporter.NULL_REPORTER;
	}

	public ProgressReporter getTracker()
	{
		return this.tracker;
	}
}
