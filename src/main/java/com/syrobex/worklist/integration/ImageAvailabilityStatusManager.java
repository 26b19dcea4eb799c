/*
 * Per-order image availability contract: reading and setting a status, recording whether an order
 * was ever offline, and resetting that record. Listeners register and unregister for change
 * callbacks. Order IDs key every query and update.
 */
package com.syrobex.worklist.integration;

public interface ImageAvailabilityStatusManager {
    
    public ImageAvailabilityStatus retrieveImageAvailability(OrderId orderId);

    public void setImageAvailability(OrderId orderId, 
                                     String insrtuderUID, 
                                     ImageAvailabilityStatus imageAvailabilityStatus);

    public boolean wasOrderOnceOffline(OrderId orderId);
    
    public void addImageAvailabilityStatusListener(ImageAvailabilityStatusListener listener);

    public void removeImageAvailabilityStatusListener(ImageAvailabilityStatusListener listener);

    public void resetOnceOfflineOrders();
}
