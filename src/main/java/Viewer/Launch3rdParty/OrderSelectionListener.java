/*
 * Turns workflow item events into paired selected and deselected callbacks for one current order
 * at a time. eventReceived drops other events, handleDataOrderEvent routes by event type, and both
 * handlers compare the event's order with currentOrderId, the only state, so the same order is
 * never reported selected twice in a row.
 */
package Viewer.Launch3rdParty;

import GuiUtilities.Event.EventListener;

import Viewer.Layout.StudyMatcher;
import Viewer.Layout.WorkflowItemEvent;

import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

/**
 * <b>Type:</b>     <u> OrderSelectionListener </u><br>
 * <b>Purpose:</b>  A base class to detect Order Changes.<br>
 */

public abstract class OrderSelectionListener  implements EventListener {

    /**
     * Null means no order is selected; it is set only after onOrderSelected returns and cleared
     * only after onOrderDeselected returns.
     */
    private OrderId currentOrderId = null;

    @Override
    public final void eventReceived(EventObject eventObject) {
        if (!(eventObject instanceof WorkflowItemEvent)){
            return;
        }

        handleDataOrderEvent((WorkflowItemEvent) eventObject);
    }

    private void handleDataOrderEvent(WorkflowItemEvent event) {
        switch ( event.getType() ) {
            // Types 1, 3 and 4 all take the selection path; any type outside 1 to 4 throws.
            case 1:
                handleOrderSelected(event);
                break;
            case 2:
                handleOrderRemoved(event);
                break;
            case 3:
                handleOrderSelected(event);
                break;
            case 4:
                handleOrderSelected(event);
                break;
            default:
                throw new UnsupportedOperationException("DataOrderEvents with type[ "+event.getType()+"] is not supported by this listener");
        }
    }


    private void handleOrderRemoved(WorkflowItemEvent event){
        OrderId eventOrderId = StudyMatcher.fromWorkflowItem(event.getWorkflowItemId());
        // Removing an order that is not current is ignored, which keeps the current selection.
        if (!isCurrentOrder(eventOrderId)){
            return;
        }

        onOrderDeselected(eventOrderId);
        currentOrderId = null;
    }

    private void handleOrderSelected(WorkflowItemEvent event){
        OrderId eventOrderId = StudyMatcher.fromWorkflowItem(event.getWorkflowItemId());
        if (isCurrentOrder(eventOrderId)){
            return;
        }
        // The old order is deselected before the new one is selected, so switching from A to B
        // calls onOrderDeselected(A) and then onOrderSelected(B).
        if (currentOrderId != null){
            onOrderDeselected(currentOrderId);
        }
        onOrderSelected(eventOrderId);
        currentOrderId = eventOrderId;
    }

    private boolean isCurrentOrder(OrderId orderId){
        return (currentOrderId != null && currentOrderId.equals(orderId) );
    }

    protected abstract void onOrderSelected(OrderId orderId);
    protected abstract void onOrderDeselected(OrderId orderId);
}
