/*
 * Asynchronous lookup of the report for a series given by its SeriesHeader, delivered through a
 * CallListener and managed through a TaskController.
 */
package com.syrobex.viewer.datasource;

import ReportViewerXml.ReportViewerRoot;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

public interface ReportRetriever {
    /**
     * Starts an asynchronous retrieval; the report reaches the listener, and the returned
     * controller is the handle on the task.
     */
    TaskController<ReportViewerRoot> retrieveReport(SeriesHeader header, CallListener<ReportViewerRoot> callListener);
}
