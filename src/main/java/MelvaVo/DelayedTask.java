/*
 * Keeps at most one pending run of a task on a ScheduledRunner. await replaces the pending run
 * only when none is pending or the new delay exceeds the time that remains, so repeated awaits
 * push the run later but never earlier. cancel and run both cancel the pending future.
 */
package MelvaVo;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import static com.google.common.base.Preconditions.checkNotNull;
import static java.util.concurrent.TimeUnit.MILLISECONDS;

public class DelayedTask implements ScheduledTask
{
    private final ScheduledRunner scheduler;
    private final Runnable task;

    private ScheduledFuture<?> pending = new CompletedScheduledFuture<>();

    public DelayedTask(ScheduledRunner scheduler, Runnable task)
    {
        this.scheduler = checkNotNull(scheduler);
        this.task = checkNotNull(task);
    }

    @Override
    public void await(long time, TimeUnit unit)
    {
        if(isDueBefore(time, unit))
            restart(time, unit);
    }

    // True when nothing is pending or the requested delay ends later than the pending one.
    private boolean isDueBefore(long time, TimeUnit unit)
    {
        if(pending.isDone())
            return true;

        // Example: with 2000 ms left, await(5, SECONDS) gives 5000 > 2000 and reschedules, while
        // await(1000, MILLISECONDS) keeps the current run.
        return unit.toMillis(time) > pending.getDelay(MILLISECONDS);
    }

    private void restart(long time, TimeUnit unit)
    {
        // The old future is cancelled before it is replaced, so the task is not left scheduled
        // twice.
        pending.cancel(true);
        pending = scheduler.schedule(task, time, unit);
    }

    @Override
    public void cancel()
    {
        pending.cancel(true);
    }

    @Override
    public void run()
    {
        pending.cancel(true);
    }

}
