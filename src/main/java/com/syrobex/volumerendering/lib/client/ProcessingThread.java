/*
 * Runs the manager's one processing loop. Each pass waits for a queued request until the next
 * check time, runs it, and then, once that time is due, checks every registered service's
 * connection and advances the volume load operations. In normal mode a dedicated Thread repeats
 * passes until the manager's running flag clears, then closes and forgets all services. In
 * single-step mode no thread is created and the manager calls doRun itself. All shared state is in
 * static fields of VolumeRenderingServiceManager, and its mode flag is read when an instance is
 * built.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.logging.DebugManager;

import java.util.concurrent.TimeUnit;

class ProcessingThread implements Runnable {
    /**
     * The first check falls due 100 ms after construction.
     */
    private long nextCheckTime = System.currentTimeMillis() + 100L;
    private final Thread mThread;
    private final long mTid;

    public ProcessingThread(String threadName) {
        if (!VolumeRenderingServiceManager.mSingleStepMode) {
            mThread = new Thread(this, threadName);
            mTid = mThread.getId();
        } else {
            mThread = null;
            // With no own thread, the constructing thread's id is recorded, so inProcessingThread
            // is true for the caller that drives the steps.
            mTid = Thread.currentThread().getId();
        }
    }
    long getId() {
        return mTid;
    }
    void start() {
        if (!VolumeRenderingServiceManager.mSingleStepMode) {
            assert mThread != null;
            mThread.start();
        }
    }
    void join(long timeout) throws InterruptedException {
        if (!VolumeRenderingServiceManager.mSingleStepMode) {
            assert mThread != null;
            mThread.join(timeout);
        }
    }

    Runnable doRun() {
        try {
            // The wait lasts only until the next check time. For example, with a check time of
            // 1000 and now at 960, poll waits up to 40 ms; if the time has already passed, the
            // timeout is zero or negative and poll returns at once.
            long timeout = nextCheckTime - System.currentTimeMillis();
            Runnable request = VolumeRenderingServiceManager.mRequestQueue.poll(
                timeout, TimeUnit.MILLISECONDS);
            if (null != request) {
                request.run();
            }
            long now = System.currentTimeMillis();
            if (now >= nextCheckTime || VolumeRenderingServiceManager.mSingleStepMode) {
                VolumeRenderingServiceManager.checkVolumeRenderingServices();
                // In single-step mode load work runs only for STEP_REQUEST, so other queued
                // requests get connection checks but no load work.
                if (!VolumeRenderingServiceManager.mSingleStepMode ||
                        request == VolumeRenderingServiceManager.STEP_REQUEST) {
                    VolumeRenderingServiceManager.volumeLoadOperationDoWork();
                }
                // The next check is scheduled from the time after the request ran, so a slow
                // request pushes later checks back.
                nextCheckTime = now + 100L;
            }
            return request;
        } catch (Exception e) {
             // A failing request or check is logged and the pass returns null; the run loop keeps
             // going.
             DebugManager.getDefault().printException("VolumeRenderingServiceManager: Exception in processing thread.", e);
        }
        return null;
    }
    void close() {
        for (VolumeRenderingService volumeRenderingService : VolumeRenderingServiceManager.mVolumeRenderingServices.values()) {
            volumeRenderingService.close();
        }
        VolumeRenderingServiceManager.mVolumeRenderingServices.clear();
    }
    @Override
    public void run() {
        while (VolumeRenderingServiceManager.mRunning.get()) {
            doRun();
        }
        close();
    }

}
