/*
 * Defines the viewer's state: the main order, the selected order, the set of all orders, the
 * displayed content, and a listener that is told about changes.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.ScannedDocViewerContent;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.ScannedDocViewerModelListener;

import java.util.Set;

public interface ScannedDocViewerModel {
    /**
     * A do-nothing model: its setters ignore their arguments and all four getters return null, so
     * any caller using it must cope with null orders, content and order set.
     */
    static final ScannedDocViewerModel NULL_INSTANCE = new ScannedDocViewerModel() {
        @Override
        public void setSelectedOrder(WorklistOrder worklistOrder) {
        }

        @Override
        public void setListener(ScannedDocViewerModelListener listener) {
        }

        @Override
        public void setContent(ScannedDocViewerContent content) {
        }
        @Override
        public WorklistOrder getSelectedOrder() {
            return null;
        }

        @Override
        public WorklistOrder getMainOrder() {
            return null;
        }

        @Override
        public ScannedDocViewerContent getContent() {
            return null;
        }

        @Override
        public Set<WorklistOrder> getAllOrders() {
            return null;
        }
    };

    void setSelectedOrder(WorklistOrder worklistOrder);

    WorklistOrder getMainOrder();

    WorklistOrder getSelectedOrder();

    Set<WorklistOrder> getAllOrders();

    ScannedDocViewerContent getContent();

    void setContent(ScannedDocViewerContent scannedDocViewerContent);

    void setListener(ScannedDocViewerModelListener scannedDocViewerModelListener);
}
