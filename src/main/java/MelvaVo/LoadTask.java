/*
 * Runs two callables one after the other on the same thread and returns their results as a Pair,
 * first then second. Before running them it resets the shared reporter, shows the label as the
 * message and sets progress to 10.
 */
package MelvaVo;

import DataStructures.Pair;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
class LoadTask extends ProfileCallable {

	private final Callable		first;
	private final Callable		second;
	private final String		label;
	final TaskRunner			taskRunner;

	public LoadTask(TaskRunner taskRunner, Callable first, Callable second, ProgressTrackerProvider trackerProvider, String label)
	{
		this.taskRunner = taskRunner;
		this.first = first;
		this.second = second;
		this.label = label;
		setTrackerProvider(trackerProvider);
	}

	@Override
	public Object call() throws Exception
	{
		getReporter().resetProgress();
		getReporter().setMessage(label);
		getReporter().setProgress(10);
		// If first throws, second is never called and no Pair is returned; the exception goes to
		// the caller.
		Object firstResult = first.call();
		Object secondResult = second.call();
		return new Pair(firstResult, secondResult);
	}

}
