/*
 * Compares two workflow item ids by converting each to an order id with a supplied converter and
 * comparing the results with equals.
 */
package com.syrobex.worklist.integration;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Helpers for comparing the viewer's and the worklist's ids of an order.
 */
public final class ViewerSystemUtilities {

    /**
     * Turns a workflow item id into the id of its order.
     */
    public interface OrderIdConverter {
        OrderId convert(UniversalWorkflowItemId workflowItemId);
    }

    private ViewerSystemUtilities() {
    }

    /**
     * True when both workflow items belong to the same order.
     */
    public static boolean isEquivalent(UniversalWorkflowItemId workflowId1, UniversalWorkflowItemId workflowId2,
            OrderIdConverter converter) {
        // The converter must not return null for the first id, since equals is called on that
        // result.
        return converter.convert(workflowId1).equals(converter.convert(workflowId2));
    }
}
