/*
 * Run after a loaded volume is released; it queues the close check on the processing thread with
 * the request's location and loader manager.
 */
package com.syrobex.volumerendering.lib.client;

/**
 * Run once a loaded volume is released: its service is closed if nothing else uses it.
 */
class DisconnectRequest implements Runnable {
    private final VolumeLoadRequest mVolumeLoadRequest;

    DisconnectRequest(VolumeLoadRequest volumeLoadRequest) {
        mVolumeLoadRequest = volumeLoadRequest;
    }

    @Override
    public void run() {
        // Nothing is queued once the manager has stopped running, so a release during shutdown
        // does nothing here.
        if (VolumeRenderingServiceManager.isRunning()) {
            VolumeRenderingServiceManager.addRequest(new DisconnectFromVolumeRenderingService(
                    mVolumeLoadRequest.mVolumeLocation, mVolumeLoadRequest.mVolumeLoaderManager));
        }
    }
}
