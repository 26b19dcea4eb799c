package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * Base API reached through protocol 1. TranscriptionistReportTemplateService2 extends it, so
 * changing a method here changes every later interface too. Nothing here updates or deletes a
 * report template; those methods arrive in TranscriptionistReportTemplateService2. Quick texts are
 * deleted by id, whereas templates there are deleted by passing the whole object.
 */
public interface TranscriptionistReportTemplateService1 {

    /**
     * Retrieves quick texts for a user.
     * 
     * @param userId
     *            the userId to retrieve quick texts.
     * @return mmr quick texts for the user.
     * @throws ServiceException
     */
    List<MultiMethodQuickText> getQuickTexts(String userId) throws ServiceException;

    /**
     * Creates a quick text.
     * 
     * @param quickText
     *            to create.
     * @return created quick text.
     * @throws ServiceException
     */
    MultiMethodQuickText createQuickText(MultiMethodQuickText quickText) throws ServiceException;

    /**
     * Updates a quick text.
     * 
     * @param quickText
     *            to update.
     * @return updated quick text.
     * @throws ServiceException
     */
    MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText) throws ServiceException;

    /**
     * Deletes a quick text.
     * 
     * @param quickTextId
     * @return true if deleted.
     * @throws ServiceException
     */
    boolean deleteQuickText(String quickTextId) throws ServiceException;

    /**
     * Retrieves report templates for a user.
     * 
     * @param userId
     *            the userId to retrieve mmr report templates.
     * @return mmr report templates for a user.
     * @throws ServiceException
     */
    List<MultiMethodReportTemplate> getReportTemplates(String userId) throws ServiceException;

    /**
     * Creates a mmr report template.
     * 
     * @param reportTemplate
     *            template to create.
     * @return created mmr report template.
     * @throws ServiceException
     */
    MultiMethodReportTemplate createReportTemplate(MultiMethodReportTemplate reportTemplate) throws ServiceException;

}
