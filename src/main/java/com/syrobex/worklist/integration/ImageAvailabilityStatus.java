/*
 * Image availability states an ImageAvailabilityStatusManager reports for each order.
 */
package com.syrobex.worklist.integration;

public enum ImageAvailabilityStatus {
    ONLINE, 
    OFFLINE, 
    NO_IMAGES,
    RETRIEVING,
    UNKNOWN,
    ERROR,
}
