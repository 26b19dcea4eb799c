/*
 * Callback that receives the new linked state when a table row is linked or unlinked.
 */
package com.syrobex.rwl.orderlinking.ui;

/**
 * Told when the user links or unlinks a row of the order linking table.
 */
public interface OrderLinkingModelListener {

    void linkValueChanged(boolean linked);
}
