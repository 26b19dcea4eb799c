/*
 * Handle to a scheduled job that can be run, awaited with a timeout, or cancelled.
 */
package MelvaVo;

import java.util.concurrent.TimeUnit;

public interface ScheduledTask {
	void run();
	void await(long timeout, TimeUnit unit);
	void cancel();
}
