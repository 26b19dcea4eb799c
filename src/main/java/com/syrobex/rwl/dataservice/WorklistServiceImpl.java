/*
 * Serves one stack of worklist services as the version 5 interface, and as the version 6 interface
 * when the stack reports version 6 support, and exports an order's impressions as PDF bytes
 * through the session's remote report exporter. The wrapped stack and the session provider are
 * fixed at construction, and each method reads them without keeping other state.
 */
package com.syrobex.rwl.dataservice;

import DrariNix.Export.RemoteReportExporter;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.worklistservice.lib.WorklistServices5;
import com.syrobex.worklistservice.lib.WorklistServices6;

import java.io.File;
import java.nio.file.Files;

class WorklistServiceImpl implements EnhancedWorklistService {

    private final EnhancedWorklistServices mWorklistServices;
    private final SessionInfoProvider mSessionInfoProvider;

    public WorklistServiceImpl(EnhancedWorklistServices worklistServices, SessionInfoProvider sessionInfoProvider) {
        // Both collaborators are required, so a null argument fails here with a
        // NullPointerException rather than at first use.
        mWorklistServices = Preconditions.checkNotNull(worklistServices);
        mSessionInfoProvider = Preconditions.checkNotNull(sessionInfoProvider);
    }

    @Override
    public WorklistServices5 getWorklistServices5() {
        return mWorklistServices;
    }

    @Override
    public WorklistServices6 getWorklistServices6() {
        // The same object serves both versions. Callers must null-check the result, since a stack
        // without version 6 support yields null rather than an exception.
        if (mWorklistServices.isVersionSupported(6)) {
            return mWorklistServices;
        } else {
            return null;
        }
    }

    /**
     * Goes through the server's report export service, as the report export does, asking for the
     * impressions without the history.
     */
    @Override
    public byte[] exportImpressionsToPDF(WorklistOrder order, String username) throws Exception {
        // A new exporter is built on each call from the session's current base URL and session id
        // tracker, with the default service path and name and an empty list as the last argument.
        RemoteReportExporter exporter = new RemoteReportExporter(mSessionInfoProvider.getBaseUrl(), username,
                mSessionInfoProvider.getSessionIdTracker(), RemoteReportExporter.DEFAULT_SERVICE_PATH,
                RemoteReportExporter.DEFAULT_SERVICE_NAME, ImmutableList.<String>of());
        exporter.setAccession(order.getAccessionNumber());
        exporter.setIncludeHistory(false);
        exporter.setIncludeImpressions(true);
        // The exporter writes to a file, so the PDF goes through a temporary file that is then
        // read back whole into memory.
        File pdf = File.createTempFile("impressions", ".pdf");
        try {
            exporter.export(pdf);
            return Files.readAllBytes(pdf.toPath());
        } finally {
            // Runs whether the export and read succeed or throw, so the temporary PDF is removed
            // on both paths.
            pdf.delete();
        }
    }

    @Override
    public void setWorklistDataService(WorklistDataService worklistDataService) {
        // Forwards to the wrapped stack; this class keeps no reference to the data service itself.
        mWorklistServices.setWorklistDataService(worklistDataService);
    }
}
