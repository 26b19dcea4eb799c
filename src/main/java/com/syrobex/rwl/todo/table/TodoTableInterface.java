/*
 * Limits a to-do panel extension to asking for a table refresh.
 */
package com.syrobex.rwl.todo.table;

/**
 * What a to-do panel extension may do with the panel's table.
 */
public interface TodoTableInterface {
    void refreshTable();
}
