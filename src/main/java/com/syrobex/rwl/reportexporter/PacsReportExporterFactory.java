/*
 * Creates remote report exporters bound to the current session. The base URL, username and session
 * id tracker are read from the session provider on each call, so every exporter gets the values
 * current when it is made. The service path suffix, service name and allowed actions come from the
 * caller.
 */
package com.syrobex.rwl.reportexporter;

import DrariNix.Export.RemoteReportExporter;
import DrariNix.Export.ReportExporter;

import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;

import java.util.List;

public class PacsReportExporterFactory implements ReportExporterFactory {

    private final SessionInfoProvider mSessionInfoProvider;

    public PacsReportExporterFactory(SessionInfoProvider sessionInfoProvider) {
        mSessionInfoProvider = sessionInfoProvider;
    }

    @Override
    public ReportExporter getReportExporter(String serviceUrlSuffix, String serviceName, List<String> availableActions) {
        return new RemoteReportExporter(mSessionInfoProvider.getBaseUrl(),
                                        mSessionInfoProvider.getUsername(),
                                        mSessionInfoProvider.getSessionIdTracker(),
                                        serviceUrlSuffix,
                                        serviceName,
                                        availableActions);
    }
}
