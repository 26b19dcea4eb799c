/*
 * Answers how an order is presented: prior, relevant, flagged, and its highlight colour.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.worklist.integration.OrderId;

import java.awt.Color;

public interface OrderStyler {
	boolean isPriorOrder(OrderId orderId);

	boolean isRelevantOrder(OrderId orderId);

	boolean isFlagged(OrderId orderId);

	Color getHighlightColor(OrderId OrderId);
}
