/*
 * Declares the version 1 remote operations for quick texts, report templates and template document
 * models. Every method can fail with ServiceException, and the registered
 * RadiologistReportTemplateException subtypes fall under that type.
 */
package com.syrobex.reporttemplateservice.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Collection;
import java.util.List;

public interface RadiologistReportTemplateService1 {
   List<MultiMethodQuickText> getQuickTexts(String contextName) throws ServiceException;

   MultiMethodQuickText createQuickText(MultiMethodQuickText quickText) throws ServiceException;

   MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText) throws ServiceException;

   /**
    * Quick texts are deleted by an id string, whereas report templates are deleted by passing the
    * whole template object. Both return the outcome as a boolean.
    */
   boolean deleteQuickText(String pkiQuickTextId) throws ServiceException;

   List<MultiMethodReportTemplate> getReportTemplates(String contextName) throws ServiceException;

   MultiMethodReportTemplate createReportTemplate(MultiMethodReportTemplate multiMethodReportTemplate) throws ServiceException;

   /**
    * Takes no argument, unlike the quick text and template getters, which are filtered by context.
    */
   Collection<TemplateDocumentModel> getDocumentModels() throws ServiceException;

   MultiMethodReportTemplate updateReportTemplate(MultiMethodReportTemplate multiMethodReportTemplate) throws ServiceException;

   boolean deleteReportTemplate(MultiMethodReportTemplate multiMethodReportTemplate) throws ServiceException;
}
