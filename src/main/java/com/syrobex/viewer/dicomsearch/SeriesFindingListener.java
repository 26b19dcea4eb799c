/*
 * Handles the map from loading study models. Each load failure's cause is recorded as an
 * ExportException with an empty message; the run then either fails with all recorded errors or
 * passes the loaded results on to exportSeries.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SeriesFindingListener extends CallAdapter {

    SeriesFindingListener(DataModelExporter exporter) {
        super();
        outer = exporter;
    }

    public void onSeriesFound(Map result) {
        List results = AccumulatingCallListener.extractResults(result);
        List exceptions = AccumulatingCallListener.extractExceptions(result);
        List causes = LoaderUtilities.extractCauses(exceptions);
        Throwable t;
        for (Iterator iterator = causes.iterator(); iterator.hasNext(); outer.recordError(new ExportException("", t)))
            t = (Throwable)iterator.next();

        // Checks the shared list, so errors recorded by any earlier step also stop the export
        // here.
        if (outer.exportErrors.size() != 0)
            outer.taskHelper.setException(new AggregateExportException(outer.exportErrors));
        else
            outer.exportSeries(results);
    }

    public void handleSuccess(Object result) {
        onSeriesFound((Map)result);
    }

    final DataModelExporter outer;
}
