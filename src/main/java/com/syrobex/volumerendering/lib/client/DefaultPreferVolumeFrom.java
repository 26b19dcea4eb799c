/*
 * The default rule a load operation manager uses to decide whether a newly loaded volume replaces
 * the one its dataset holds; every decision is logged.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * A new volume is taken when the dataset has none in use, or when it comes from the local service
 * while the one in use comes from a remote service.
 */
class DefaultPreferVolumeFrom implements VolumeLoadOperationManager.PreferVolumeFrom {
    private final VolumeLoadOperationManager mManager;

    DefaultPreferVolumeFrom(VolumeLoadOperationManager manager) {
        mManager = manager;
    }

    @Override
    public boolean call(VolumeDataContext newVolumeDataContext, VolumeSourceDataset volumeSourceDataset) {
        VolumeDataContext current = volumeSourceDataset.getVolumeDataContext();
        // For example: current remote and new local is taken, current local and new remote is not
        // taken, and a released current volume is replaced whatever the new one's source.
        boolean prefer = current == null || current.isReleased() || (current.isRemote() && !newVolumeDataContext.isRemote());
        DebugUtilities.printTrace("Volume from " + newVolumeDataContext.getLocation() + (prefer ? " is" : " is not")
                + " taken for " + mManager.getSourceDatasetInfo().getInstanceUid());
        return prefer;
    }
}
