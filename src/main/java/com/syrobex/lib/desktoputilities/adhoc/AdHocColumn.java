/*
 * Adds one lookup to the generic table column: given a worklist order, return that order's cell
 * value for this column.
 */
package com.syrobex.lib.desktoputilities.adhoc;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

/**
 * A column added to a worklist table at run time, whose values are read from each order.
 */
public interface AdHocColumn extends GenericTableColumn {

    AdHocColumnValue getValue(WorklistOrder order);
}
