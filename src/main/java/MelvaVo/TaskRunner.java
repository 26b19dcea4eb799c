/*
 * Starts ProfileCallables through CallableUtilities, with their callbacks called through
 * Invoker.EVENT_THREAD_INVOKER, and keeps every TaskController it gets back so cancel can stop
 * them all. Each run gets a new DefaultProgressTrackerProvider around the shared reporter, set on
 * both the task and its callback so both report to the same place. execute runs one task;
 * executeWithProgress joins two tasks in a LoadTask and unpacks their results through a
 * TaskListenerAdapter.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class TaskRunner
{

	private final ProgressReporter tracker;
	/**
	 * Grows with every task started and is emptied only by cancel; finished tasks stay in it until
	 * then.
	 */
	private final List<TaskController> tasks = new ArrayList<TaskController>();

	TaskRunner(ProgressReporter tracker) {
		this.tracker = tracker;
	}

	TaskController execute(ProfileCallable profileCallable, TaskCallback callback)
	{
		// A new provider per run lets the task and its callback share one reporter.
		DefaultProgressTrackerProvider trackerProvider = new DefaultProgressTrackerProvider(tracker);
		profileCallable.setTrackerProvider(trackerProvider);
		callback.setTrackerProvider(trackerProvider);
		// The wrapped callable resets progress before the task runs, and the wrapped listener
		// completes progress before the callback's own finally.
		return track(CallableUtilities.execute(toCallable(profileCallable), toCallListener(callback), Invoker.EVENT_THREAD_INVOKER));
	}

	TaskController executeWithProgress(final String description,
									   final ProfileCallable first,
									   final ProfileCallable second,
									   TaskCallbackWithProgress firstCallback)
	{
		// The same provider goes to the LoadTask, the callback and both sub-tasks, so all four
		// report to one tracker.
		final DefaultProgressTrackerProvider trackerProvider = new DefaultProgressTrackerProvider(tracker);
		LoadTask task = new LoadTask(this, first, second, trackerProvider, description);
		// first and second are not wrapped by toCallable; LoadTask.call does the progress reset,
		// message and 10% step for them.
		TaskListenerAdapter secondCallback = new TaskListenerAdapter(this, firstCallback);
		firstCallback.setTrackerProvider(trackerProvider);
		first.setTrackerProvider(trackerProvider);
		second.setTrackerProvider(trackerProvider);
		return track(CallableUtilities.execute(task, secondCallback, Invoker.EVENT_THREAD_INVOKER));
	}

	private TaskController track(TaskController task)
	{
		tasks.add(task);
		return task;
	}

	/**
	 * Cancels every task started by this runner that may still be running.
	 */
	void cancel()
	{
		for (TaskController task : tasks)
		{
			task.cancel();
		}
		// Clearing the list stops a later cancel from cancelling the same controllers again.
		tasks.clear();
	}

	private Callable toCallable(final ProfileCallable profileCallable)
	{
		return new Callable()
		{
			public Object call() throws Exception
			{
				profileCallable.getReporter().resetProgress();
				return profileCallable.call();
			}
		};
	}

	private CallListener toCallListener(final TaskCallback callback)
	{
		return new CallListenerWrapper(callback)
		{
			public void handleFinally()
			{
				// Progress is set to 100 and completed before the callback's handleFinally,
				// matching TaskListenerAdapter.handleFinally.
				callback.getReporter().setProgress(100);
				callback.getReporter().completeProgress();
				callback.handleFinally();
			}
		};
	}
}
