/*
 * Listens to the final result step. On success it fills the progress meter and sets the run's
 * result on the shared task helper, ending the export; on failure it ends the run through
 * handleError.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.ExportResult;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.concurrent.CallAdapter;

class ExportResultProgressListener extends CallAdapter {
    final ProgressMeter meter;
    final DataModelExporter outer;

    ExportResultProgressListener(DataModelExporter exporter, ProgressMeter meter2) {
        super();
        outer = exporter;
        meter = meter2;
    }

    public void onResult(ExportResult result) {
        meter.advanceMeter(1.0D);
        outer.taskHelper.setResult(result);
    }

    public void handleException(Exception e) {
        outer.handleError(e, "An error occurred while exporting.");
    }

    public void handleSuccess(Object result) {
        onResult((ExportResult)result);
    }
}
