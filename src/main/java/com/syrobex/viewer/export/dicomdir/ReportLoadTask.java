/*
 * Fetches a report for each series header and keeps the order whose accession matches that
 * header's study. loadReports waits on each fetch in turn and skips headers that have no report
 * document or no matching order. call simply runs it, so the task can be handed to an executor.
 */
package com.syrobex.viewer.export.dicomdir;

import ReportViewerXml.ReportViewer;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.intelepacs.ReportFetcher;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;

final class ReportLoadTask implements Callable {

    final Set seriesHeaders;
    final ReportFetcher client;

    ReportLoadTask(Set seriesHeaders, ReportFetcher client) {
        this.seriesHeaders = seriesHeaders;
        this.client = client;
    }

    public List<ReportOrder> loadReports() throws Exception {
        List<ReportOrder> reports = Lists.newArrayList();
        // Headers from the same study each fetch a report and add their own entry, so one
        // accession can appear more than once.
        for (SeriesHeader sh : (Set<SeriesHeader>) seriesHeaders) {
            // Waiting on get makes the fetches sequential. An exception from any fetch ends the
            // loop and propagates out of call.
            ReportViewer reportDoc = (ReportViewer) client.retrieveReport(sh, new CallAdapter()).get();
            if (reportDoc == null) {
                continue;
            }
            Optional<ReportOrder> report = ReportOrder.find(sh.getStudyAccessionNumber(), reportDoc);
            if (report.isPresent()) {
                reports.add(report.get());
            }
        }
        return reports;
    }

    @Override
    public Object call() throws Exception {
        return loadReports();
    }
}
