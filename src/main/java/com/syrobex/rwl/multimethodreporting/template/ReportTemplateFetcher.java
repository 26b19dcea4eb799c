/*
 * Starts a new fetch of the report templates for a user or host id.
 */
package com.syrobex.rwl.multimethodreporting.template;

/**
 * Fetches the report templates anew, for the given user or host.
 */
public interface ReportTemplateFetcher {

	void fetchReportTemplates(String id);
}
