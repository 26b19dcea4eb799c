/*
 * Decides, for one dataset on one service, whether its volume can be loaded and with which
 * parameters, and whether a load under way has been cancelled.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

/**
 * How a dataset's volume is loaded on one service.
 */
public interface VolumeLoadingStrategy {

    /**
     * Identifies this load by dataset and service.
     */
    VolumeLoadOperationKey getVolumeLoadOperationKey();

    /**
     * Whether this service can load the dataset at all.
     */
    boolean canBeLoaded();

    VolumeLoadingParameters getVolumeLoadingParameters();

    /**
     * Whether the volume loaded so far no longer matches the dataset and must be loaded again.
     */
    boolean needsVolumeReload();

    void cancel();

    boolean isCancelled();
}
