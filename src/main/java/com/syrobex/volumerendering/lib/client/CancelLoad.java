/*
 * A task queued for the processing thread that cancels one strategy's load; when assertions are
 * on, it checks that it runs on that thread.
 */
package com.syrobex.volumerendering.lib.client;

/**
 * Cancels a strategy's load on the processing thread.
 */
class CancelLoad implements Runnable {
    private final VolumeLoadingStrategy mStrategy;

    CancelLoad(VolumeLoadingStrategy strategy) {
        mStrategy = strategy;
    }

    @Override
    public void run() {
        assert VolumeRenderingServiceManager.inProcessingThread();
        mStrategy.cancel();
    }
}
