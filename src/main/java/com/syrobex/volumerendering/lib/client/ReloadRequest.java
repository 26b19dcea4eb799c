/*
 * On the processing thread, has one dataset reload its volume if the dataset can still use its
 * source and is still registered with the loader manager. The shared counter is decremented
 * whatever happens, so the caller can tell when its queued reloads are done.
 */
package com.syrobex.volumerendering.lib.client;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks, on the processing thread, a dataset to load its volume again. The counter counts the
 * requests still queued.
 */
class ReloadRequest implements Runnable {
    private final VolumeLoaderManager mVolumeLoaderManager;
    private final AtomicInteger mRequestCounter;
    private final VolumeSourceDataset mVolumeSourceDataset;

    ReloadRequest(VolumeLoaderManager volumeLoaderManager, AtomicInteger requestCounter,
            VolumeSourceDataset volumeSourceDataset) {
        mVolumeLoaderManager = volumeLoaderManager;
        mRequestCounter = requestCounter;
        mVolumeSourceDataset = volumeSourceDataset;
    }

    @Override
    public void run() {
        try {
            // A dataset the manager no longer loads is left alone.
            if (mVolumeSourceDataset.isSourceUsable()
                    && VolumeLoaderManager.getVolumeSourceDataset(mVolumeSourceDataset.getInstanceUid()) != null) {
                mVolumeSourceDataset.requestReload();
            }
        } finally {
            // Decremented in finally, so a reload that throws still counts as done.
            mRequestCounter.decrementAndGet();
        }
    }

    /**
     * Gives access to the manager that this request reloads for.
     */
    VolumeLoaderManager getVolumeLoaderManager() {
        return mVolumeLoaderManager;
    }
}
