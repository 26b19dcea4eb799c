/*
 * Service contract with three lookups: templates by query parameters, quick texts by owner id, and
 * server status by service id. Each may throw ServiceException.
 */
package com.syrobex.multimethodreporting.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface ReportTemplateService
{
    ReportTemplateQueryResult getReportTemplates(ReportTemplateQueryParams params) throws ServiceException;

    List<MultiModalQuickText> getQuickTexts(String ownerId) throws ServiceException;

    ReportTemplateServerStatus getServerStatus(String serviceId) throws ServiceException;
}
