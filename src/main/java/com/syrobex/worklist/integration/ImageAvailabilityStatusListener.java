/*
 * Argument-free callback signalling that some image availability status was updated.
 */
package com.syrobex.worklist.integration;

public interface ImageAvailabilityStatusListener {

    void imageAvailabilityStatusUpdated();
}
