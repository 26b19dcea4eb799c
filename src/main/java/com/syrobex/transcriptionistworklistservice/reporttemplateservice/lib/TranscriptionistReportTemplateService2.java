package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Collection;

/**
 * Adds document models and report template update and delete on top of
 * TranscriptionistReportTemplateService1. Protocol 2 returns this interface from getServiceApi.
 * deleteReportTemplate takes the whole template, not an id, and getDocumentModels returns a
 * Collection rather than a List.
 */
public interface TranscriptionistReportTemplateService2 extends TranscriptionistReportTemplateService1 {

    /**
     * Retrieves all the document models.
     * 
     * @return all the document models.
     * @throws ServiceException
     */
    Collection<TemplateDocumentModel> getDocumentModels() throws ServiceException;

    /**
     * Update a mmr report template.
     * 
     * @param reportTemplate
     *            report template to update.
     * @return updated mmr report template.
     * @throws ServiceException
     */
    MultiMethodReportTemplate updateReportTemplate(MultiMethodReportTemplate reportTemplate) throws ServiceException;

    /**
     * Delete mmr report template.
     * 
     * @param reportTemplate
     *            report template to delete.
     * @return True if successful
     * @throws ServiceException
     */
    boolean deleteReportTemplate(MultiMethodReportTemplate reportTemplate) throws ServiceException;
}
