/*
 * Supplies the ProgressReporter a task reports to, and reset detaches it. NULL_PROVIDER always
 * returns ProgressReporter.NULL_REPORTER and ignores reset.
 */
package MelvaVo;

public interface ProgressTrackerProvider
{
	public static final ProgressTrackerProvider NULL_PROVIDER = new ProgressTrackerProvider()
	{
		public void reset()
		{
		}

		public ProgressReporter getTracker()
		{
			return ProgressReporter.NULL_REPORTER;
		}

		public String toString()
		{
			return "NULL_PROGRESS_TRACKER_PROVIDER";
		}
	};

	public void reset();

	public ProgressReporter getTracker();
}
