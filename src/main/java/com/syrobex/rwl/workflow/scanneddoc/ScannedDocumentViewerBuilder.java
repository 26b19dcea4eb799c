/*
 * Creates the components the scanned document system places in its window: either a full viewer
 * for a base order and its priors, or a viewer that only carries an information or error message.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewer;

import java.util.Set;

public interface ScannedDocumentViewerBuilder<T> {

    ScannedDocViewer<T> buildScannedDocumentViewer(final WorklistOrder baseOrder,
                                                   final Set<WorklistOrder> priorOrders);

    ScannedDocViewer<T> buildInformationMessage(final String informationMessage);

    ScannedDocViewer<T> buildErrorMessage(final String errorMessage);

}
