/*
 * Schedules a task after a delay; DelayedTask checks and cancels it through the returned future.
 */
package MelvaVo;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public interface ScheduledRunner
{
    ScheduledFuture<?> schedule(Runnable task, long time, TimeUnit unit);
}
