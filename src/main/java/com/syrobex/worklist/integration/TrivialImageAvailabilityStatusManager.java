/*
 * Reports every order as ONLINE and never as once offline, and ignores listeners, status updates
 * and resets, so callers get fixed answers with no tracked state.
 */
package com.syrobex.worklist.integration;

public class TrivialImageAvailabilityStatusManager implements ImageAvailabilityStatusManager
{

	@Override
	public ImageAvailabilityStatus retrieveImageAvailability(OrderId orderId)
	{
		// The orderId is not consulted, so any order gets the same status.
		return ImageAvailabilityStatus.ONLINE;
	}

	@Override
	public void addImageAvailabilityStatusListener(ImageAvailabilityStatusListener listener)
	{
	}

	@Override
	public void removeImageAvailabilityStatusListener(ImageAvailabilityStatusListener listener)
	{
	}

	@Override
	public void setImageAvailability(OrderId orderId, String accessionNumber, ImageAvailabilityStatus status)
	{
	}

	@Override
	public boolean wasOrderOnceOffline(OrderId orderId)
	{
		return false;
	}

	@Override
	public void resetOnceOfflineOrders()
	{
	}
}
