package com.syrobex.lib.waveletclient;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Predicate;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;

import java.text.MessageFormat;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Maintains and executes image tasks of type {@link StreamingImageTask} using
 * separate work queues for each image.
 * 
 * Tasks are run by a bounded executor ({@code mBoundedExecutor}); its maximum
 * number of threads is reduced in realtime mode.
 * 
 * Maintains a maximum size of all queued tasks measured in bytes. Throttles
 * with {@code mTaskSpaceBlocker} to prevent excessive memory use
 * (and so throttles the push thread when this happens).
 * 
 * Task runners are executed by {@code mBoundedExecutor}. At most one is
 * assigned to each work queue at a time.
 * 
 * Tasks for images that are not registered (or whose queue was already
 * closed) are ignored.
 * 
 */
public final class StreamingImageTaskExecutor {

    /**
     * Used in the constructor as the floor for the realtime-mode thread count.
     */
    private static final int EXECUTOR_THREAD_PRIORITY = 4;

    /**
     * Created lazily by getInstance. Executors built by createInstance are never stored here.
     */
    private static StreamingImageTaskExecutor mInstance = null;

    final BoundedExecutor mBoundedExecutor;

    private final int mNumberOfThreads;
    private int mNumberOfThreadsInRealtimeMode;

    /**
     * Blocks addTask callers while queueHasSpace returns false. threadCleanup wakes them with
     * notifyBlocked.
     */
    private final StreamingImageBlockingStrategy<StreamingImageTask> mTaskSpaceBlocker = new LockStreamingImageBlockingStrategy<StreamingImageTask>(
            new HaveSpace(this));

    private final long mMaximumSizeOfAllTasks;
    /**
     * Bytes of tasks accepted into work queues but not yet taken by a runner. It is raised in
     * addTaskToWorkQueue and lowered in executeTasks when a task is polled, before the task runs.
     */
    private final AtomicLong mTotalSizeOfAllTasks = new AtomicLong(0);

    private final ImageStreamStatistics mImageStreamStatistics;

    /**
     * Holds one entry per registered image. A close task removes its entry, so later tasks for
     * that image are dropped.
     */
    private final ConcurrentMap<IncomingStreamingImage, StreamingImageWorkQueue> mStreamingImageWorkQueueMap = new ConcurrentHashMap<IncomingStreamingImage, StreamingImageWorkQueue>();

    /**
     * Fetches buffer size used in constructing the executor.
     * 
     * It's 2MB for each core, at least 2MB and at most 128MB.
     * 
     * @return buffer size in bytes.
     */

    private static long getBufferSizeBytes() {
        final int megaByte = (1 << 20);
        final int twoMegaBytes = megaByte * 2;

        // Example: 8 processors give 8 * 2 MB = 16 MB (16777216 bytes), 1 processor gives 2 MB,
        // and 64 or more give the 128 MB cap.
        double bufferSize = (double) twoMegaBytes * Runtime.getRuntime().availableProcessors();
        bufferSize = Math.max(bufferSize, twoMegaBytes);
        final double oneHundredTwentyEightMegaBytes = megaByte * 128;
        bufferSize = Math.min(bufferSize, oneHundredTwentyEightMegaBytes);

        return (long) Math.ceil(bufferSize);
    }

    private StreamingImageTaskExecutor() {
        this(getBufferSizeBytes());
    }

    @VisibleForTesting
    StreamingImageTaskExecutor(final long maximumSizeOfAllTasks) {
        this(maximumSizeOfAllTasks, Runtime.getRuntime().availableProcessors());
    }

    private StreamingImageTaskExecutor(final long maximumSizeOfAllTasks, final int numberOfThreads) {
        mMaximumSizeOfAllTasks = maximumSizeOfAllTasks;
        mNumberOfThreads = numberOfThreads;
        mBoundedExecutor = new BoundedExecutor(mNumberOfThreads);
        mImageStreamStatistics = createImageStatistics(maximumSizeOfAllTasks, numberOfThreads);
        // The realtime thread count is min(max(4, n - 2), n): 8 threads give 6, 6 give 4, 4 give 4
        // and 2 give 2.
        mNumberOfThreadsInRealtimeMode = Math.min(Math.max(EXECUTOR_THREAD_PRIORITY,
                mNumberOfThreads - 2), mNumberOfThreads);
    }

    private ImageStreamStatistics createImageStatistics(final long maximumSizeOfAllTasks, final int numberOfThreads) {

        return new ImageStreamStatistics(numberOfThreads, maximumSizeOfAllTasks,
                new ImageStreamStatistics.ImageStreamDataSupplier() {

            @Override
            public int getThreadPoolQueueRunnableCount() {
                return mBoundedExecutor.getQueueRunnableCount();
            }

            @Override
            public int getThreadPoolActiveRunnableCount() {
                return mBoundedExecutor.getActiveRunnableCount();
            }

            @Override
            public double getCurrentBufferUsagePercentage() {
                return getBufferUsagePercentage();
            }
        });
    }

    /**
     * Builds a separate executor on each call. It does not replace the instance returned by
     * getInstance.
     */
    public static StreamingImageTaskExecutor createInstance(long maximumSizeOfAllTasks, int numberOfThreads) {
        return new StreamingImageTaskExecutor(maximumSizeOfAllTasks, numberOfThreads);
    }

    /**
     * Get or create the singleton instance.
     * 
     * @return The instance.
     */
    public static synchronized StreamingImageTaskExecutor getInstance() {
        // The method is synchronized, so concurrent first callers all share one instance.
        if (mInstance == null) {
            mInstance = new StreamingImageTaskExecutor();
        }
        return mInstance;
    }

    /**
     * Register a new image to the executor. This creates a new work queue for
     * the new image.
     * 
     * @param image The image to register.
     * @param listener the listener that will receive events from registered
     *            image tasks
     */
    public void registerImage(final IncomingStreamingImage image,
            final StreamingImageTaskExecutorListener listener) {

        StreamingImageWorkQueue newWorkQueue = new StreamingImageWorkQueue(image, listener);
        // putIfAbsent keeps the first queue for an image. A second registration throws, and its
        // new queue is discarded.
        StreamingImageWorkQueue oldWorkQueque = mStreamingImageWorkQueueMap.putIfAbsent(image, newWorkQueue);

        if (oldWorkQueque != null) {
            throw new IllegalStateException("Streaming image " + image + " already indexed.");
        }
    }

    /**
     * Add the task to the given image work queue, queuing the task to the
     * thread executor.
     * 
     * @param task
     *            the task being added
     */
    public void addTask(final StreamingImageTask task) {
        // May block the caller until the queued total drops below the maximum. The exit handler
        // then enqueues the task.
        mTaskSpaceBlocker.blockUntilFreeSpace(task, createOnReturnHandler());
    }

    private BlockingStrategyExitHandler<StreamingImageTask> createOnReturnHandler() {

        return new BlockingStrategyExitHandler<StreamingImageTask>() {

            @Override
            public void onReturn(StreamingImageTask task) {
                addTaskToWorkQueue(task);
            }
        };
    }

    /**
     * Synchronized so the map lookup, the removal on close and the enqueue form one step with
     * respect to other adders.
     */
    final synchronized void addTaskToWorkQueue(final StreamingImageTask task) {

        StreamingImageWorkQueue streamingImageWorkQueue = mStreamingImageWorkQueueMap.get(task.getImage());
        if (streamingImageWorkQueue == null) {
            // The image is not registered (or its queue was already closed);
            // the task is silently ignored.
            return;
        }

        // The close task itself is still queued and run. Removing the entry first means any task
        // that arrives later for this image is ignored.
        if (isClosingTask(task)) {
            mStreamingImageWorkQueueMap.remove(task.getImage());
        }

        // Counted before the offer, so a runner that polls the task cannot subtract its size
        // before it was added.
        mTotalSizeOfAllTasks.getAndAdd(task.getSize());
        streamingImageWorkQueue.addTask(task);

        queueTaskRunner(streamingImageWorkQueue, task instanceof KduIncrementTask);
    }

    private void queueTaskRunner(StreamingImageWorkQueue streamingImageWorkQueue, boolean incrementTask) {

        if (streamingImageWorkQueue.isTaskListEmpty()) {
            // Nothing to run.
            return;
        }

        // Atomically assigned based on current assignment status.
        // This prevents adding the same work queue twice.
        if (!streamingImageWorkQueue.setAssigned(true)) {
            // The work queue is already assigned to a runner.
            return;
        }
        // start the statistics for increment tasks
        if (incrementTask) {
            mImageStreamStatistics.start();
        }

        mBoundedExecutor.execute(new TaskRunner(this, streamingImageWorkQueue));
    }

    /**
     * Handles the finished execution of the task processor work queue.
     * 
     * @param streamingImageWorkQueue
     *            the work queue being cleaned up
     */
    final void threadCleanup(final StreamingImageWorkQueue streamingImageWorkQueue) {
        streamingImageWorkQueue.getImage().setOwnerThread(null);
        // Only the runner that won setAssigned(true) reaches this point, so the flag must still be
        // true. A false return means two runners shared the queue.
        if (!streamingImageWorkQueue.setAssigned(false)) {
            // Programming error : there is a hard error in the threading logic.
            throw new IllegalStateException(
                    "unassigned failed for the work queue");
        }

        // Requeue the work queue in case tasks were added while it was
        // assigned.
        queueTaskRunner(streamingImageWorkQueue, true);

        // notify any threads blocked waiting for buffer space.
        mTaskSpaceBlocker.notifyBlocked();
    }

    /**
     * Executes the tasks in the work queue.
     * 
     * @param streamingImageWorkQueue
     *            the work queue being serviced.
     */
    final void executeTasks(final StreamingImageWorkQueue streamingImageWorkQueue) {
        // execute tasks until the queue is empty; exceptions are passed to the
        // listener and execution continues.
        while (true) {
            StreamingImageTask nextTask = null;
            try {
                nextTask = streamingImageWorkQueue.getNextTask();
                if (nextTask == null) {
                    break;
                }
                long taskSize = nextTask.getSize();

                if (nextTask instanceof KduIncrementTask) {
                    mImageStreamStatistics.addRxBytes(taskSize);
                }

                // Space is released when the task is taken, not when it finishes, so blocked
                // producers can go on while it runs.
                mTotalSizeOfAllTasks.addAndGet(-taskSize);

                nextTask.execute();

            } catch (final Throwable t) {
                // The flag stays set, and the remaining tasks in the queue still run.
                streamingImageWorkQueue.exceptionOccurred();
                try {
                        streamingImageWorkQueue.getListener().handleException(t);
                } catch (final Throwable ttt) {
                    // If the listener itself throws, its exception and the original are only
                    // logged, and the loop goes on.
                    DebugManager.getDefault().printException("Exception thrown", ttt);
                    DebugManager.getDefault().printException( "While trying to handle exception", t);
                }
            }
        }
        // Called once per drain, after the queue was found empty, even if some tasks failed.
        notifyImageUpdated(streamingImageWorkQueue);
    }

    final double getBufferUsagePercentage(){
        // Example: 3 MB queued against a 16 MB maximum gives 18.75. The result can exceed 100,
        // because queueHasSpace admits a task whenever the total is below the maximum.
        return 100.0 * ((double) mTotalSizeOfAllTasks.get()
                    / mMaximumSizeOfAllTasks);
    }

    private static void notifyImageUpdated(final StreamingImageWorkQueue streamingImageWorkQueue) {

        streamingImageWorkQueue.getListener().imageUpdated(streamingImageWorkQueue);
    }

    private static boolean isClosingTask(final StreamingImageTask task) {
        return task instanceof StreamingImageCloseTask;
    }

    static String getImageInfo(IncomingStreamingImage image) {

        return "image id: " + image.getImageId() + " (" + System.identityHashCode(image) + ")";
    }

    public synchronized void setRealtimeMode(boolean realtimeMode) {
        // required only for logging
        boolean printInfo = mBoundedExecutor.getActiveRunnableCount() > 0;

        if (printInfo) {
            DebugManager.getDefault().printTrace(MessageFormat.format(
                    "StreamingImageTaskExecutor: {0} realtime mode. " +
                    "Switching to {1} image streaming threads.", (realtimeMode ? "Entering" : "Exiting"),
                    (realtimeMode ? mNumberOfThreadsInRealtimeMode : mNumberOfThreads)));
        }

        // The realtime count is read on each call, so setNumberOfTheadsInRealtimeMode takes effect
        // only on the next setRealtimeMode.
        int numberOfThreads = realtimeMode ? mNumberOfThreadsInRealtimeMode : mNumberOfThreads;
        mBoundedExecutor.setMaxThreadCount(numberOfThreads);
    }

    final boolean queueHasSpace(final StreamingImageTask task) {

        // Tasks without a positive size never wait for buffer space.
        if (task.getSize() <= 0) {
            return true;
        }
        // Compares the total strictly below the maximum without adding this task's size, so a
        // large task can push the total past the maximum.
        return mTotalSizeOfAllTasks.get() < mMaximumSizeOfAllTasks;
    }

    /**
     * @return the number of threads used in realtime mode
     */
    public int getNumberOfTheadsInRealtimeMode() {
        return mNumberOfThreadsInRealtimeMode;
    }

    /**
     * @param numberOfTheadsInRealtimeMode the number of threads to use in realtime mode
     */
    public void setNumberOfTheadsInRealtimeMode(int numberOfTheadsInRealtimeMode) {
        // Does not change the executor's current thread limit until setRealtimeMode is called.
        mNumberOfThreadsInRealtimeMode = numberOfTheadsInRealtimeMode;
    }

    /**
     * Space predicate for the executor's blocking strategy. It defers to queueHasSpace.
     */
    static class HaveSpace implements Predicate<StreamingImageTask> {

        final StreamingImageTaskExecutor mExecutor;

        HaveSpace(StreamingImageTaskExecutor executor) {
            mExecutor = executor;
        }

        @Override
        public boolean apply(final StreamingImageTask input) {
            return mExecutor.queueHasSpace(input);
        }
    }

    /**
     * What listeners of the task executor learn about the work queue of an image.
     */
    interface StreamingImageWorkQueueProvider {

        IncomingStreamingImage getImage();

        boolean hasExceptionOccurred();
    }

    /**
     * Holds one image's pending tasks. The assigned flag ensures at most one runner drains the queue
     * at a time.
     */
    static class StreamingImageWorkQueue implements StreamingImageWorkQueueProvider {

        /**
         * Identifies if the stream is assigned to a thread.
         */
        private final AtomicBoolean mAssigned;

        /**
         * Queue for Tasks for this image.
         */
        private final ConcurrentLinkedQueue<StreamingImageTask> mTaskQueue;

        /**
         * Tracks if an exception occurred during task execution
         */
        private final AtomicBoolean mHasExceptionOccurred;

        /**
         * Listener for this image.
         */
        private final StreamingImageTaskExecutorListener mListener;

        /**
         * Image that the queue is for.
         */
        private final IncomingStreamingImage mStreamingImage;

        public StreamingImageWorkQueue(final IncomingStreamingImage image,
                final StreamingImageTaskExecutorListener listener) {
            mStreamingImage = Objects.requireNonNull(image);
            mListener = Objects.requireNonNull(listener);
            mTaskQueue = new ConcurrentLinkedQueue<StreamingImageTask>();
            mAssigned = new AtomicBoolean(false);
            mHasExceptionOccurred = new AtomicBoolean(false);
        }

        @Override
        public IncomingStreamingImage getImage() {
            return mStreamingImage;
        }

        public StreamingImageTask getNextTask() {
            // Returns null when the queue is empty, which ends the runner's loop in executeTasks.
            return mTaskQueue.poll();
        }

        /**
         * Sets the assigned flag to the given value and returns true only if that changed it, so of
         * two callers passing true, only one gets true.
         */
        public boolean setAssigned(boolean unassigned) {

            boolean wasAssigned = mAssigned.getAndSet(unassigned);
            if (wasAssigned != unassigned) {

                return true;
            }

            return false;
        }

        public StreamingImageTaskExecutorListener getListener() {
            return mListener;
        }

        public boolean isTaskListEmpty() {
            return mTaskQueue.isEmpty();
        }

        public void addTask(final StreamingImageTask task) {

            mTaskQueue.offer(task);
        }

        public void exceptionOccurred() {
            // Once set, this class never clears the flag.
            mHasExceptionOccurred.compareAndSet(false, true);
        }

        @Override
        public boolean hasExceptionOccurred() {
            return mHasExceptionOccurred.get();
        }


    }

    /**
     * Runs the queued tasks of one image on an executor thread, which owns the image meanwhile.
     */
    static class TaskRunner implements Runnable {

        private final StreamingImageTaskExecutor mExecutor;
        private final StreamingImageWorkQueue mWorkQueue;

        TaskRunner(StreamingImageTaskExecutor executor,
                StreamingImageWorkQueue workQueue) {
            mExecutor = executor;
            mWorkQueue = workQueue;
        }

        @Override
        public void run() {
            mWorkQueue.getImage().setOwnerThread(Thread.currentThread());
            try {
                mExecutor.executeTasks(mWorkQueue);
            } finally {
                mExecutor.threadCleanup(mWorkQueue);
            }
        }
    }
}
