/*
 * Callback taking an item id; NULL_INSTANCE ignores it, and OrderEvent reports that sentinel as
 * null.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

public interface OrderClosingTabListener {

    OrderClosingTabListener NULL_INSTANCE = loadedItemId -> {
    };

    void returnToOriginatingTab(UniversalWorkflowItemId loadedItemId);

}
