/*
 * Connects to one rendering service and starts volume loads there, each returning a monitor to
 * poll. Holders count themselves with incrementReference and decrementReference.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

import java.io.IOException;

/**
 * Loads volumes into one volume rendering service. It stays in use while references are held.
 */
public interface VolumeLoader {

    ConnectionParameters getConnectionParameters();

    boolean isConnected();

    /**
     * Starts loading a volume.
     *
     * @param afterRelease run once the loaded volume is released, or null
     */
    VolumeLoadingProgressMonitor startLoadVolume(VolumeLoadingParameters parameters, Runnable afterRelease)
            throws IOException;

    void incrementReference();

    void decrementReference();

    /**
     * Frees the loader's hold on its service and may fail with IOException.
     */
    void release() throws IOException;
}
