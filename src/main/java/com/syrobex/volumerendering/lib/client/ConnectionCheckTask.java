/*
 * Runs a blocking connection check for one service and reports alive or not to a monitor listener
 * that the owner creates for that service.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.volumerendering.service.protocol.VolumeLoadingException;

/**
 * Checks a service's connection off the processing thread. The outcome goes to the loads through
 * the owner's monitor listener; a failure is also kept for the next connection check.
 */
class ConnectionCheckTask implements Runnable {
    private final VolumeRenderingService mOwner;
    private final VolumeRenderingService mVolumeRenderingService;

    ConnectionCheckTask(VolumeRenderingService owner, VolumeRenderingService volumeRenderingService) {
        mOwner = owner;
        mVolumeRenderingService = volumeRenderingService;
    }

    @Override
    public void run() {
        // The monitor is made before the check, so a failure can still be reported through it.
        VrsMonitorListener monitor = mOwner.createVrsMonitorListener(mVolumeRenderingService);
        try {
            mVolumeRenderingService.checkConnection();
            // After a check that completes, the reported status is whatever isAlive returns, so a
            // service that connected but isn't alive reports false.
            monitor.serverStatus(mVolumeRenderingService.isAlive());
        } catch (Exception e) {
            // The failure is stored as the service's global exception, wrapped with the service's
            // location in the message.
            VolumeRenderingServiceManager.setGlobalException(mVolumeRenderingService, new VolumeLoadingException(
                    "Cannot connect VolumeRenderingService for " + mVolumeRenderingService.getConnectionParameters(), e));
            monitor.serverStatus(false);
        } finally {
            // The flag is cleared in finally, on success and on failure alike, so a later check
            // may start.
            mVolumeRenderingService.mIsCheckingConnection.set(false);
        }
    }
}
