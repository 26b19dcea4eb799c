/*
 * On the processing thread, closes the service for a location when nothing references it and the
 * requesting loader manager holds no volume datasets there. In that case it unhooks the manager,
 * drops the map entry and closes the service, in that order.
 */
package com.syrobex.volumerendering.lib.client;

/**
 * Closes, on the processing thread, a service that no load and no volume uses any more.
 */
class DisconnectFromVolumeRenderingService implements Runnable {
    private final ConnectionParameters mConnectionParameters;
    private final VolumeLoaderManager mVolumeLoaderManager;

    DisconnectFromVolumeRenderingService(ConnectionParameters connectionParameters,
            VolumeLoaderManager volumeLoaderManager) {
        mConnectionParameters = connectionParameters;
        mVolumeLoaderManager = volumeLoaderManager;
    }

    @Override
    public void run() {
        assert VolumeRenderingServiceManager.inProcessingThread();
        VolumeRenderingService service = VolumeRenderingServiceManager.mVolumeRenderingServices.get(mConnectionParameters);
        // A missing service, or one that still has references, is left as it is.
        if (service == null || service.referenceCount() > 0) {
            return;
        }
        // The manager still holding volumes there keeps listening until the service is closed.
        if (!mVolumeLoaderManager.getVolumeSourceDatasets(mConnectionParameters).isEmpty()) {
            return;
        }
        // The listener is removed and the entry dropped before the close, so a later connect task
        // finds no entry and creates a new service.
        service.removeListener(mVolumeLoaderManager);
        VolumeRenderingServiceManager.mVolumeRenderingServices.remove(mConnectionParameters);
        service.close();
    }
}
