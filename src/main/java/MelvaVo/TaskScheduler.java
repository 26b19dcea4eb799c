/*
 * Schedules a runnable and returns a handle to run, await or cancel it.
 */
package MelvaVo;

public interface TaskScheduler {
	ScheduledTask schedule(Runnable runnable);
}
