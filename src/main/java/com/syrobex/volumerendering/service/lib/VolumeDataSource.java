/*
 * One method loads a series into a consumer synchronously; the other cancels a load named by a
 * connection key string.
 */
package com.syrobex.volumerendering.service.lib;

/**
 * Where volume data comes from.
 */
public interface VolumeDataSource {

    /**
     * Hands the series the consumer's parameters name to the consumer, and returns when done.
     */
    void loadSeries(VolumeDataConsumer dataConsumer) throws VolumeDataSourceException;

    void cancelLoad(String connectionKey);
}
