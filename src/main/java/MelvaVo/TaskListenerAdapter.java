/*
 * Adapts a TaskCallbackWithProgress to the CallListener that TaskRunner.executeWithProgress passes
 * with its LoadTask. Cancel and exception calls go straight to the delegate. A result is split
 * into its two parts, and the finally step completes the shared progress before calling the
 * delegate's own finally.
 */
package MelvaVo;

import DataStructures.Pair;
import com.syrobex.tools.lib.concurrent.CallListener;

class TaskListenerAdapter implements CallListener {

	private final TaskCallbackWithProgress	delegate;
	final TaskRunner						taskRunner;

	public TaskListenerAdapter(TaskRunner taskRunner, TaskCallbackWithProgress delegate)
	{
		this.taskRunner = taskRunner;
		this.delegate = delegate;
	}

	public void handleCancel()
	{
		delegate.handleCancel();
	}

	public void handleException(Exception e)
	{
		delegate.handleException(e);
	}

	public void handleSuccess(Object result)
	{
		// The result must be the Pair built by LoadTask. The first result is delivered
		// before the second.
		Pair composite = (Pair) result;
		delegate.handleSuccess(composite.getFirst());
		delegate.onResult(composite.getSecond());
	}

	public void handleFinally()
	{
		// The bar is set to 100 and completed before the delegate's handleFinally, so its cleanup
		// runs after progress has been marked done.
		delegate.getReporter().setProgress(100);
		delegate.getReporter().completeProgress();
		delegate.handleFinally();
	}
}
