/*
 * Drops the load's strategy from the manager's list, keyed by its location. It then restarts a
 * local load when the manager has flagged one for restart and is still open.
 */
package com.syrobex.volumerendering.lib.client;

/**
 * Runs on the manager's thread context once a load is over: the load's strategy is dropped, and a
 * local load that failed with the local service is started again.
 */
class CleanupRequest implements Runnable {
    private final VolumeLoadOperationManager mManager;
    private final ConnectionParameters mVolumeLocation;

    CleanupRequest(VolumeLoadOperationManager manager, ConnectionParameters volumeLocation) {
        mManager = manager;
        mVolumeLocation = volumeLocation;
    }

    @Override
    public void run() {
        mManager.mStrategyList.remove(mVolumeLocation);
        if (mVolumeLocation.isLocal() && mManager.mRestartLocalLoad && !mManager.mIsClosed) {
            // The flag is cleared before the restart, so one flagged failure leads to one restart
            // unless the flag is set again.
            mManager.mRestartLocalLoad = false;
            mManager.startLocalLoad();
        }
    }
}
