/*
 * Contract for a Swing preview area that shows or clears an order and is closed when done.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;

import javax.swing.JComponent;

public interface PreviewArea {

    void clearActiveWorklistOrder();

    void displayOrder(WorklistOrder order);

    JComponent getComponent();

    void close();
}
