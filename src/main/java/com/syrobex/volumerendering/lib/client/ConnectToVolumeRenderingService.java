/*
 * On the processing thread, looks up the service for a location in the shared map. When the entry
 * is missing or the stored service is closed, it creates a new service and stores it. It then
 * registers the loader manager as a listener and starts a connection check.
 */
package com.syrobex.volumerendering.lib.client;

/**
 * Makes sure, on the processing thread, that there is a service for a location and that the
 * manager hears of it. The periodic connection check then connects it.
 */
class ConnectToVolumeRenderingService implements Runnable {
    private final ConnectionParameters mConnectionParameters;
    private final VolumeLoaderManager mVolumeLoaderManager;

    ConnectToVolumeRenderingService(ConnectionParameters connectionParameters, VolumeLoaderManager volumeLoaderManager) {
        mConnectionParameters = connectionParameters;
        mVolumeLoaderManager = volumeLoaderManager;
    }

    @Override
    public void run() {
        assert VolumeRenderingServiceManager.inProcessingThread();
        // The shared map is read and written here under the processing-thread assertion, not under
        // a lock.
        VolumeRenderingService service = VolumeRenderingServiceManager.mVolumeRenderingServices.get(mConnectionParameters);
        if (service == null || service.isClosed()) {
            service = mVolumeLoaderManager.createVolumeRenderingService(mConnectionParameters);
            VolumeRenderingServiceManager.mVolumeRenderingServices.put(mConnectionParameters, service);
        }
        // The listener is added even when the service already existed, so every manager that asks
        // to connect hears from it.
        service.addListener(mVolumeLoaderManager);
        VolumeRenderingServiceManager.checkConnection(service);
    }
}
