/*
 * Gives callers a start and stop pair for any repeating task.
 */
package MelvaVo;

/**
 * A task repeated on a schedule between start and stop.
 */
public interface PeriodicTask {

	public void start();

	public void stop();

}
