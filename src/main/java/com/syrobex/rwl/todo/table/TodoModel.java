/*
 * Model contract for to-do tables, giving the row count and the order at each model index from 0
 * to getRowCount() - 1.
 */
package com.syrobex.rwl.todo.table;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

/**
 * The rows of a to-do table, in table model order.
 */
public interface TodoModel extends GenericModel {

    int getRowCount();

    WorklistOrder getRow(int rowIndex);
}
