/*
 * Builds the final export result by running the handler's result callable, if it supplies one, and
 * pairing its value with the fields of the export task's result; call() only delegates.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.ExportResult;

import java.util.concurrent.Callable;

class ExportResultCallable implements Callable {

    ExportResultCallable(DataModelExporter exporter, ExportResult result) {
        super();
        outer = exporter;
        this.result = result;
    }

    public ExportResult buildResult() throws Exception {
        Callable progressCallable = outer.exportCallable.createResultCallable();
        Object rv = null;
        if (progressCallable != null)
            rv = progressCallable.call();
        // rv stays null when the handler gives no callable; the other three fields are copied from
        // the task's result.
        return new ExportResult(this.result.result, rv, this.result.seriesHeaders, this.result.seriesSearchResults);
    }

    public Object call() throws Exception {
        return buildResult();
    }

    final ExportResult result;
    final DataModelExporter outer;

}
