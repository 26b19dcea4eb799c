/*
 * Starts one volume load on the service processing thread. It takes the operation key and loading
 * parameters from its strategy, selects the rendering service for the connection, and creates a
 * VolumeLoadOperation that reports back to the VolumeLoadOperationManager.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

class VolumeLoadRequest implements Runnable {
    final VolumeLoaderManager mVolumeLoaderManager;
    private final VolumeLoadOperationManager mVolumeLoadOperationManager;
    final ConnectionParameters mVolumeLocation;

    private final VolumeLoadingStrategy mStrategy;

    VolumeLoadRequest(VolumeLoaderManager volumeLoaderManager,
                      ConnectionParameters volumeLocation,
                      VolumeLoadingStrategy strategy,
                      VolumeLoadOperationManager volumeLoadOperationManager) {
        mVolumeLoaderManager = volumeLoaderManager;
        mVolumeLocation = volumeLocation;
        mVolumeLoadOperationManager = volumeLoadOperationManager;
        mStrategy = strategy;
    }

    @Override
    public void run() {
        assert VolumeRenderingServiceManager.inProcessingThread();
        assert mStrategy.canBeLoaded();

        final VolumeLoadOperationKey volumeLoadOperationKey = mStrategy.getVolumeLoadOperationKey();

        VolumeLoadOperation existingOperation = VolumeLoadOperation.get(volumeLoadOperationKey);
        // Only one load operation may exist per key at a time.
        assert (null == existingOperation) : "An existing volume load operation is in progress!";

        VolumeLoadingParameters parameters = mStrategy.getVolumeLoadingParameters();

        VolumeRenderingService service =
                VolumeRenderingServiceManager
                        .selectVolumeRenderingService(mVolumeLocation);

        VolumeLoadOperation volumeLoadOperation =
                new VolumeLoadOperation(service.getVolumeLoader(), volumeLoadOperationKey, mVolumeLoadOperationManager,
                                        parameters, createDisconnectRequest(),
                                        mVolumeLoadOperationManager.getSourceDatasetInfo());
        // If the strategy was cancelled before this request ran, the new operation is cancelled
        // straight away.
        if (mStrategy.isCancelled()) {
            volumeLoadOperation.cancel();
        }
    }

    private Runnable createDisconnectRequest() {
        // The disconnect request is given this request, and so has its loader manager and
        // connection location.
        return new DisconnectRequest(this);
    }
}
