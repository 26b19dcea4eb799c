/*
 * Callback for the worklist tab being shown or hidden.
 */
package com.syrobex.rwl.todo.table;

/**
 * Told when the worklist tab becomes visible or hidden.
 */
public interface WorklistVisibilityListener {
    void visibilityChanged(boolean isNowVisible);
}
