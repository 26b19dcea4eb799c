/*
 * Creates a new DelayedTask on each call, backed by a runner that forwards scheduling to
 * ViewerServiceHub.schedule. The task is not scheduled until the returned ScheduledTask is awaited
 * with a delay.
 */
package MelvaVo;

import Viewer.Util.ViewerServiceHub;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SchedulerFactoryImpl implements TaskScheduler
{

    @Override
    public ScheduledTask schedule(Runnable r)
    {
        return new DelayedTask(newScheduler(), r);
    }

    private static ScheduledRunner newScheduler()
    {
        return new ScheduledRunner()
        {
            @Override
            public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit)
            {
                return ViewerServiceHub.schedule(command, delay, unit);
            }
        };
    }

}
