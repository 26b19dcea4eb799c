/*
 * Defines the calls a background task makes to report progress, plus a shared reporter that
 * ignores them all. A task brackets its work with resetProgress and completeProgress and calls
 * setMessage and setProgress in between.
 */
package MelvaVo;

/**
 * Shows the progress of a background task, in percent, with a message.
 */
public interface ProgressReporter
{
	/**
	 * Reports nowhere; used once a task's tracker has been reset.
	 */
	public static final ProgressReporter NULL_REPORTER = new ProgressReporter()
	{
		public void setMessage(String message)
		{
		}

		public void setProgress(int progress)
		{
		}

		public void setBusy(boolean busy)
		{
		}

		public void resetProgress()
		{
		}

		public void completeProgress()
		{
		}

		public void addListener(ProgressListener listener)
		{
		}

		// Gives the shared instance a readable name in string output.
		public String toString()
		{
			return "NULL_REPORTER";
		}
	};

	void setMessage(String message);

	void setProgress(int progress);

	void setBusy(boolean busy);

	/**
	 * Starts a task: the progress goes back to zero.
	 */
	void resetProgress();

	/**
	 * Ends a task at full progress.
	 */
	void completeProgress();

	void addListener(ProgressListener listener);
}
