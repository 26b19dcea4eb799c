/*
 * Runs queued cache-write tasks one at a time and holds each back until no activity has been
 * marked for the quiet period. markWrite records activity, and stop clears the running flag and
 * wakes the queue.
 */
package Viewer.Load;

import TimeUtilities.TimeProvider;

import com.syrobex.lib.logging.DebugManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

class BlockingCacheWriter {
    private final AtomicBoolean running = new AtomicBoolean(true);
    private final AtomicLong lastWriteTime = new AtomicLong();

    private final CacheWriteQueue queue = new CacheWriteQueue();
    private TimeProvider timeProvider;

    BlockingCacheWriter(TimeProvider timeProvider) {
        this.timeProvider = timeProvider;
    }

    public boolean isRunning() {
        return running.get();
    }

    /**
     * Waits up to one second for a task. A null result, or a stop during the wait, skips the run,
     * and any error from the task is logged so the calling loop keeps going.
     */
    public void takeAndWrite() {
        try {
            Runnable task = queue.takeNext(1, TimeUnit.SECONDS);
            if (!shouldContinue()) return;
            if (task == null) return;
            task.run();
        }
        catch(Throwable t) {
            DebugManager.getDefault().printWarning("Exception on deferred write to disk:"+t.getMessage());
        }
    }

    private boolean shouldContinue() {
        // running is checked again after waiting because stop may be called during the sleep.
        if (!running.get()) return false;
        waitForQuiet();
        if (!running.get()) return false;
        return true;
    }

    void addTask(Runnable task) {
        queue.enqueueIfIdle(task);
    }

    void addDeferredTask(Runnable task) {
        queue.enqueue(task);
    }

    void clearQueue() {
        queue.flushPriorityQueue();
    }


    void markWrite() {
        lastWriteTime.set(timeProvider.getCurrentTime());
    }

    private void waitForQuiet() {
        while(isRecentlyWritten())
            try {Thread.sleep(100);}
            catch (InterruptedException ex) {DebugManager.getDefault().printWarning("Ignorable exception");}
    }

    boolean isRecentlyWritten() {
        // With the 200 ms quiet period and a write marked at 1000 ms, a time of 1150 counts as
        // recent (150 < 200) and 1200 does not.
        return (timeProvider.getCurrentTime() - lastWriteTime.get() < CacheAndDatabaseUpdater.quietPeriodMillis);
    }

    public void stop() {
        running.set(false);
        // The no-op gives a waiting takeNext something to return, so the loop gets to see the
        // cleared flag.
        addDeferredTask(createNoOpTask());
    }

    private static Runnable createNoOpTask() {
        return new Runnable() {@Override public void run() {}};
    }
}
