/*
 * Maps an order id to its accession number string.
 */
package com.syrobex.viewer.thumbnails.navigator;

import com.syrobex.worklist.integration.OrderId;

public interface AccessionNumberResolver {
	String getAccessionNumber(OrderId orderId);
}
