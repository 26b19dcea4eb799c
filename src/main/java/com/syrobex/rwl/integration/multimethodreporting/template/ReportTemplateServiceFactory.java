/*
 * Creates a report template service of type T on demand, so callers can get a service without
 * knowing how it is built.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.syrobex.multimethodreporting.lib.ReportTemplateService;

public interface ReportTemplateServiceFactory<T extends ReportTemplateService> {
    T createReportTemplateService();
}
