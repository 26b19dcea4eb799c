/*
 * Listens to the export task: a successful ExportResult starts the exporter's result step, and any
 * exception ends the run through handleError with a general export message.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.ExportResult;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class ExportResultListener extends CallAdapter {
    final DataModelExporter outer;

    ExportResultListener(DataModelExporter exporter) {
        super();
        outer = exporter;
    }

    public void onResult(ExportResult result) {
        outer.exportResults(result);
    }

    public void handleException(Exception e) {
        outer.handleError(e, "An error occured while exporting.");
    }

    public void handleSuccess(Object result) {
        onResult((ExportResult)result);
    }
}
