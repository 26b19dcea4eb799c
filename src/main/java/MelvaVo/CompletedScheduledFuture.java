/*
 * Acts as an already finished ScheduledFuture. Every Future call goes to an immediate future
 * holding null, so isDone is true and getDelay reports -1, and comparing it with another Delayed
 * throws RuntimeException. DelayedTask starts from one of these, so its first await always
 * schedules.
 */
package MelvaVo;

import com.google.common.util.concurrent.ForwardingFuture;
import com.google.common.util.concurrent.Futures;

import java.util.concurrent.Delayed;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class CompletedScheduledFuture<T> extends ForwardingFuture<T> implements ScheduledFuture<T>
{
    private final Future<T> completed = Futures.immediateFuture(null);

    @Override
    protected Future<T> delegate()
    {
        return completed;
    }

    @Override
    public long getDelay(TimeUnit unit)
    {
        return -1;
    }

    public int compareDelays(Delayed o)
    {
        throw new RuntimeException();
    }

    @Override
    public int compareTo(Delayed o)
    {
        return compareDelays(o);
    }

}
