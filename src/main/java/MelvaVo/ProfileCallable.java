/*
 * Holds the tracker provider that a runner sets and asks it for a reporter on each getReporter
 * call.
 */
package MelvaVo;

import java.util.concurrent.Callable;

/**
 * A background task of the profile and template managers, which reports its progress to the
 * tracker that its runner gives it.
 */
public abstract class ProfileCallable implements Callable
{
	/**
	 * Until setTrackerProvider is called, getReporter returns whatever NULL_PROVIDER supplies.
	 */
	private ProgressTrackerProvider trackerProvider = ProgressTrackerProvider.NULL_PROVIDER;

	public void setTrackerProvider(ProgressTrackerProvider trackerProvider)
	{
		this.trackerProvider = trackerProvider;
	}

	public ProgressReporter getReporter()
	{
		return trackerProvider.getTracker();
	}
}
