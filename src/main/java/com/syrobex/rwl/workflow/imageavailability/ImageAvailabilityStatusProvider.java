/*
 * Supplies the image availability status for one order id to the column extractor.
 */
package com.syrobex.rwl.workflow.imageavailability;

import com.syrobex.worklist.integration.ImageAvailabilityStatus;
import com.syrobex.worklist.integration.OrderId;

public interface ImageAvailabilityStatusProvider {

	public ImageAvailabilityStatus getImageAvailabilityStatus(OrderId orderId);

}
