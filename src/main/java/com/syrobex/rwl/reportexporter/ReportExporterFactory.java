/*
 * Abstracts making a report exporter from a service URL suffix, a service name and its allowed
 * actions.
 */
package com.syrobex.rwl.reportexporter;

import DrariNix.Export.ReportExporter;

import java.util.List;

public interface ReportExporterFactory {
    ReportExporter getReportExporter(String serviceUrlSuffix, String serviceName, List<String> availableActions);
}
