/*
 * Describes a volume held by a rendering service: where it sits, whether that service is remote,
 * and whether releaseVolume has freed it.
 */
package com.syrobex.volumerendering.lib.client;

import java.io.IOException;

/**
 * A volume loaded into a volume rendering service.
 */
public interface VolumeDataContext {

    ConnectionParameters getLocation();

    boolean isRemote();

    boolean isReleased();

    /**
     * Frees the volume in its service.
     */
    void releaseVolume() throws IOException;

    /**
     * Names the service the volume is rendered by, for the user.
     */
    String getConnectionInfo();
}
