/*
 * Base for task callbacks that carry a progress tracker provider: the provider is set on the
 * callback, and getReporter hands out its current tracker as a progress reporter.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallAdapter;

/**
 * Receives the outcome of a profile or template task on the event thread, and shares the progress
 * tracker of the task.
 */
public abstract class TaskCallback extends CallAdapter
{
	/**
	 * Starts with the null provider, so getReporter does not dereference a null field before
	 * setTrackerProvider is called.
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
