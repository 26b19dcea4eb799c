package com.syrobex.multimethodreporting.lib;

/**
 * The service API of ReportTemplateProtocol1.
 */
public interface ReportTemplateService1 extends ReportTemplateService
{
}
