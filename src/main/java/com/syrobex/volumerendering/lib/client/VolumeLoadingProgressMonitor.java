package com.syrobex.volumerendering.lib.client;

import java.io.IOException;

/**
 * Follows one volume load.
 */
public interface VolumeLoadingProgressMonitor {

    /**
     * From 0.0 to 1.0; exactly 1.0 once the volume is loaded.
     */
    double getProgress() throws IOException;

    /**
     * The loaded volume; asked for once the progress is 1.0.
     */
    VolumeDataContext getVolumeDataContext() throws IOException;
}
