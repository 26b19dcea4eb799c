/*
 * Receives alive-or-not reports for one service and turns each report into a processing-thread
 * task. That task always records the status with the manager. Only a change from the previous
 * report makes the owner invalidate or reload all its sources, and only when the owner has a
 * volume loader.
 */
package com.syrobex.volumerendering.lib.client;

/**
 * Passes a service's status to its loads, on the processing thread. When the service stops
 * answering its volumes are lost; when it answers again they are loaded again.
 */
class MonitorListener implements VrsMonitorListener {
    private final VolumeRenderingService mOwner;
    private final VolumeRenderingService mVolumeRenderingService;
    /**
     * Null until the first report, so the first report never counts as a change.
     */
    private Boolean mLastStatus;

    MonitorListener(VolumeRenderingService owner, VolumeRenderingService volumeRenderingService) {
        mOwner = owner;
        mVolumeRenderingService = volumeRenderingService;
    }

    @Override
    public synchronized void serverStatus(final boolean alive) {
        // For example, true then false is a change; true then true is not.
        final boolean changed = mLastStatus != null && mLastStatus != alive;
        mLastStatus = alive;
        // The status is remembered even after the manager has stopped, but then no task is queued.
        if (!VolumeRenderingServiceManager.isRunning()) {
            return;
        }
        VolumeRenderingServiceManager.addRequest(new Runnable() {
            @Override
            public void run() {
                VolumeRenderingServiceManager.setServerProcessStatus(mVolumeRenderingService, alive);
                if (changed && mOwner.getVolumeLoader() != null) {
                    if (alive) {
                        mOwner.reloadAllSources();
                    } else {
                        mOwner.invalidateAllSources();
                    }
                }
            }
        });
    }
}
