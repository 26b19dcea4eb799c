/*
 * Adds a second result hook to TaskCallback, for runners that chain two callables.
 */
package MelvaVo;

/**
 * Callback of a task run together with a second one: handleSuccess gets the first result, then
 * onResult the second.
 */
public abstract class TaskCallbackWithProgress extends TaskCallback
{
	public abstract void onResult(Object result);
}
