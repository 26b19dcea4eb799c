/*
 * Drives DelayedTask with a scheduler lambda that forwards to a single-thread executor and records
 * each returned future. The test can then count the scheduling calls and inspect the futures they
 * returned.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DelayedTaskTest
{
    @Test
    void cancelSchedulesNoRunAndCancelsThePendingOne()
    {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        final List<ScheduledFuture<?>> scheduled = new ArrayList<ScheduledFuture<?>>();
        try {
            DelayedTask task = new DelayedTask((command, time, unit) -> {
                ScheduledFuture<?> future = executor.schedule(command, time, unit);
                scheduled.add(future);
                return future;
            }, () -> { });

            // Nothing is pending yet, so there is nothing to schedule.
            task.cancel();
            assertEquals(0, scheduled.size());

            // After await with a ten-second limit and a second cancel, exactly one future must
            // exist and it must be cancelled.
            task.await(10, TimeUnit.SECONDS);
            task.cancel();
            assertEquals(1, scheduled.size());
            assertTrue(scheduled.get(0).isCancelled());
        } finally {
            // shutdownNow stops the executor thread even when an assertion fails.
            executor.shutdownNow();
        }
    }
}
