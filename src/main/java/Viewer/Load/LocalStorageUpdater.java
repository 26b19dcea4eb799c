/*
 * Runs submitted work items one at a time on a single low-priority background thread, which the
 * lazily created singleton starts. Each item waits until the updater is enabled and until
 * MIN_IDLE_MS has passed since the last activity time callers report. After each item, the thread
 * sleeps as long as the item took, up to MAX_WRITE_TIME_MS.
 */
package Viewer.Load;

import DataStructures.WorkQueue;

/**
 * Background thread that runs queued storage work once there has been
 * no recent activity.
 */
class LocalStorageUpdater implements Runnable {
    private static final int MIN_IDLE_MS = 1000;
    /**
     * 1000 / 40 = 25, so the pause after any item is at most 25 ms.
     */
    private static final int MAX_WRITE_TIME_MS = MIN_IDLE_MS / 40;

    private static LocalStorageUpdater instance = null;

    private final WorkQueue workQueue;
    private volatile boolean running;
    /**
     * Starts at zero, so before any activity is reported the idle time is huge and the first item
     * is not delayed.
     */
    private volatile long lastActivityTime = 0;
    private boolean enabled = true;

    private LocalStorageUpdater(WorkQueue workQueue) {
        this.workQueue = workQueue;
        Thread thread = new Thread(this, "CacheAndDatabaseUpdater.LocalStorageUpdater");
        thread.setPriority(Thread.MIN_PRIORITY);
        this.running = true; // always running
        thread.start();
    }
    
    public synchronized static LocalStorageUpdater getInstance() {
        if (instance == null) {
            instance = new LocalStorageUpdater(new WorkQueue());
        }
        return instance;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.notifyAll();
    }

    /**
     * Loops so that an interrupt or spurious wakeup cannot end the wait while still disabled;
     * setEnabled's notifyAll wakes it.
     */
    private synchronized void waitWhileDisabled() {
        while (!enabled) {
            try {
                this.wait();
            } catch (InterruptedException ex) {
            }
        }
    }

    public void submit(Runnable runnable) {
        workQueue.addWork(runnable);
    }

    public void setLastActivityTime(long lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    public void run() {
        while (running) {
            waitWhileDisabled();
            Runnable work = (Runnable)workQueue.getWork();
            
            waitForIdle();

            try {
                long startTime = System.currentTimeMillis();
                work.run();

                // pause in proportion to the time spent on the work, capped at MAX_WRITE_TIME_MS
                Thread.sleep(Math.min(System.currentTimeMillis() - startTime, MAX_WRITE_TIME_MS));

            } catch (Throwable t) {
                // catch everything - the background thread must keep running
            }
        }
    }

    private void waitForIdle() {
        long idleMillis;
        while ((idleMillis = getIdleMillis()) < MIN_IDLE_MS) {
            // the activity time may change while sleeping, so idleMillis is recomputed
            try {
                // If the last activity was 300 ms ago, this sleeps 701 ms, which brings idle time
                // to 1001 ms and ends the loop unless activity was reported meanwhile.
                Thread.sleep(MIN_IDLE_MS - idleMillis + 1);

            } catch (InterruptedException e) {
            }
        }
    }

    private long getIdleMillis() {
        long idleMillis = System.currentTimeMillis() - lastActivityTime;
        // A negative gap (activity stamped later than now) counts as zero idle, so waitForIdle
        // waits the full MIN_IDLE_MS.
        return (idleMillis < 0) ? 0 : idleMillis;
    }
}
