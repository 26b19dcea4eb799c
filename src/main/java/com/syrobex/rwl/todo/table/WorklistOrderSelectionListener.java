/*
 * Callback for the to-do table's selection, with separate calls for a new selection and for an
 * empty one.
 */
package com.syrobex.rwl.todo.table;

import com.syrobex.datamodels.worklist.WorklistOrder;

/**
 * Told when an order of the to-do table is selected, or when no order is selected any more.
 */
interface WorklistOrderSelectionListener {

    void worklistOrderSelected(WorklistOrder selectedWorklistOrder);

    void worklistOrderDeselected();
}
