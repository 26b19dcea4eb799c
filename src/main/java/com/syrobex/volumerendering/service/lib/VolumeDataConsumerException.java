/*
 * Wraps a message and a cause; VolumeLoadWriter passes a null cause when the load was cancelled.
 */
package com.syrobex.volumerendering.service.lib;

/**
 * Volume data could not be handed over.
 */
public class VolumeDataConsumerException extends Exception {

    public VolumeDataConsumerException(String message, Throwable cause) {
        super(message, cause);
    }
}
