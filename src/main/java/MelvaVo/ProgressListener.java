/*
 * Callbacks that ProgressPanel makes from resetProgress and completeProgress respectively.
 */
package MelvaVo;

/**
 * Told when a progress reporter starts and finishes a task, e.g. to disable controls meanwhile.
 */
public interface ProgressListener
{
	void onStarted();

	void onFinished();
}
