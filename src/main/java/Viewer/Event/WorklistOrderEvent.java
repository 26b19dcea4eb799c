/*
 * Event from a ViewingFrame carrying the OrderId of a worklist order.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

public class WorklistOrderEvent extends EventObject {

    private final OrderId orderId;

    public WorklistOrderEvent(ViewingFrame source, OrderId orderId) {
        super(source);
        this.orderId = orderId;
    }

    public OrderId getOrderId() {
        return orderId;
    }
}
