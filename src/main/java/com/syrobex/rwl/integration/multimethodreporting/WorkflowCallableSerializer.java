package com.syrobex.rwl.integration.multimethodreporting;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Class to serialize worklist dictation related event processing.
 * 
 */
public class WorkflowCallableSerializer<T> {

	private final List<WorkflowCallableInfo<T>> mWorkflowCallableInfos;
	private final Executor mExecutor;

	public WorkflowCallableSerializer()
	{
		mWorkflowCallableInfos = new ArrayList<WorkflowCallableInfo<T>>();
		// The bound of 1 is what keeps callables from overlapping; each runs only after the
		// previous one has finished or been dropped.
		mExecutor = new BoundedExecutor(1);
	}

	/**
	 * Synchronized with add and cleanup so the order of mWorkflowCallableInfos matches the order
	 * of submission to mExecutor.
	 */
	synchronized <R> TaskController<R> add(EdtWorkflowCallable<R> callable)
	{
		return add(callable, WorkflowCallableInfo.Type.NORMAL, null);
	}

	synchronized <R> TaskController<R> addCoalescable(EdtWorkflowCallable<R> callable)
	{
		return add(callable, WorkflowCallableInfo.Type.COALESCE, null);
	}

	synchronized <R> TaskController<R> add(final EdtWorkflowCallable<R> callable, WorkflowCallableInfo.Type type, T extra)
	{
		TaskController<R> taskController = CallableUtilities.executeAsync(new Callable<R>() {
			@Override
			public R call() throws Exception {
				// The callable runs on the EDT, in the order of the serializer's queue, and its own
				// exception reaches the controller.
				try {
					return EventQueueUtilities.invokeAndWait(callable);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		}, mExecutor).logException().setInvoker(Invoker.EVENT_THREAD_INVOKER);
		// Every callable is tracked until cleanCurrentDictationCallableList drops it, so the list
		// grows with each add until a cleanup.
		mWorkflowCallableInfos.add(new WorkflowCallableInfo<T>(type, extra, taskController));

		return taskController;
	}

	/**
	 * Runs the runner with the workflow of the callable added last, or with null when none is
	 * tracked.
	 */
	synchronized void runForCurrentWorkflow(WorkflowRunner<T> runner) throws Exception
	{
		T workflow = mWorkflowCallableInfos.isEmpty() ? null
				: mWorkflowCallableInfos.get(mWorkflowCallableInfos.size() - 1).getId();
		runner.run(workflow);
	}

	/**
	 * Called from the EDT. Cancels coalescable callables that are superseded by a later
	 * coalescable one, and removes them along with already completed/cancelled callables.
	 */
	synchronized void cleanCurrentDictationCallableList()
	{
		EventQueueUtilities.ensureEventDispatcherThread();

		DebugManager.getDefault().printDebug("============= Start a cancel =============");
		DebugManager.getDefault().printDebug("original: " + mWorkflowCallableInfos);
		// Despite its name, this holds the entries coalesce kept; the superseded ones were already
		// cancelled inside it.
		List<WorkflowCallableInfo<T>> discard = coalesce(mWorkflowCallableInfos);
		DebugManager.getDefault().printDebug("discard: " + discard);

		// Completed and cancelled entries go in a second pass, so coalesced entries whose task
		// already ended are dropped too.
		List<WorkflowCallableInfo<T>> done = cleanDone(new ArrayList<WorkflowCallableInfo<T>>(discard));
		DebugManager.getDefault().printDebug("done: " + done);

		// Cleared and refilled in place because the field is final and shared by the synchronized
		// methods.
		mWorkflowCallableInfos.clear();
		mWorkflowCallableInfos.addAll(done);

		DebugManager.getDefault().printDebug("Done with cancel");
	}

	/**
	 * Keeps only the latest callable of each run of consecutive coalescable callables,
	 * cancelling the earlier ones.
	 */
	private static <T> List<WorkflowCallableInfo<T>> coalesce(List<WorkflowCallableInfo<T>> original)
	{
		List<WorkflowCallableInfo<T>> result = new ArrayList<WorkflowCallableInfo<T>>();

		boolean coalescing = false;
		// Walking backwards makes the first COALESCE entry met in each run the latest one.
		// Example: N, C1, C2, N, C3 keeps N, C2, N, C3 and cancels C1.
		for (int i = original.size() - 1; i >= 0; i--) {
			WorkflowCallableInfo<T> current = original.get(i);
			if (current.getType() != WorkflowCallableInfo.Type.COALESCE) {
				coalescing = false;
				result.add(current);
			} else if (!coalescing) {
				coalescing = true;
				result.add(current);
			} else {
				current.getTaskController().cancel();
			}
		}

		// Undoes the backwards walk so the kept entries stay in submission order.
		Collections.reverse(result);
		return result;
	}

	private static <T> List<WorkflowCallableInfo<T>> cleanDone(List<WorkflowCallableInfo<T>> original)
	{
		List<WorkflowCallableInfo<T>> result = new ArrayList<WorkflowCallableInfo<T>>();

		for (int i = 0; i < original.size(); i++) {
			WorkflowCallableInfo<T> current = original.get(i);
			DebugManager.getDefault().printDebug(current + " done? " + current.getTaskController().isDone() + ", cancelled? " + current.getTaskController().isCancelled());
			if (current.getTaskController().isDone() || current.getTaskController().isCancelled()) {
				continue;
			}

			result.add(current);
		}

		return result;
	}
}
