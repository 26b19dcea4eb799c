/*
 * Wraps the cause of a failed load; VolumeLoadServerSession throws it with a message naming the
 * series instance UID.
 */
package com.syrobex.volumerendering.service.lib;

/**
 * A series could not be loaded from a volume data source. Unchecked, since a load runs as a task
 * whose failure ends it.
 */
public class VolumeDataSourceException extends RuntimeException {

    public VolumeDataSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
