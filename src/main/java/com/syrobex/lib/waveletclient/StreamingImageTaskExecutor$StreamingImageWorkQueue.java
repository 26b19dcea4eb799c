package com.syrobex.lib.waveletclient;

import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds one image's pending tasks. The assigned flag ensures at most one runner drains the queue
 * at a time.
 */
class StreamingImageTaskExecutor$StreamingImageWorkQueue implements StreamingImageTaskExecutor$StreamingImageWorkQueueProvider {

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

    public StreamingImageTaskExecutor$StreamingImageWorkQueue(final IncomingStreamingImage image,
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
