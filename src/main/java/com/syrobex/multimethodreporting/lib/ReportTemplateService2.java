package com.syrobex.multimethodreporting.lib;

/**
 * The service API of ReportTemplateProtocol2, which also carries template and quick text owners.
 */
public interface ReportTemplateService2 extends ReportTemplateService1
{
}
