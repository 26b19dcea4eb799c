package com.syrobex.twl.template;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.exception.DefaultPersistenceExceptionType;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService2;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistRevisionMismatchException;

/**
 * This persister will update template objects owned by the calling user.
 */
public class ReportTemplatePersister implements Persister<MultiMethodReportTemplate> {

    private final String mUserName;
    private TranscriptionistReportTemplateService2 mTemplateService;

    public ReportTemplatePersister(TranscriptionistReportTemplateService2 templateService, String userName) {
        mTemplateService = templateService;
        mUserName = userName;
    }


    /**
     * Convenience method for adding a template to the persister. If the template contains an ID, it will be removed,
     * and the owner is set to the persister's user. The added object will have a new revision ID.
     *
     * @return The template updated with the revision id from the server.
     */
    @Override
    public MultiMethodReportTemplate addItem(MultiMethodReportTemplate template) throws PersistenceException {
        try {
            // The id is cleared and the owner is forced to this persister's user. Unlike quick
            // text, the sharing scope is kept from the argument, and the revision is reset to "0".
            return mTemplateService.createReportTemplate(MultiMethodReportTemplateBuilder.from(template)
                .setTemplateId(null).setOwner(mUserName).setRevisionId("0").build());
        } catch (ServiceException e) {
            DebugUtilities.printException("Error while trying to create template" + template.getName(), e);
            throw convertException(e);
        }
    }

    /**
     * Convenience method for updating a template in the persister. The updated copy of the parameter will be
     * returned.
     *
     * @param template The report template to be updated.
     * @return our persistent copy of the report template.
     */
    @Override
    public MultiMethodReportTemplate updateItem(MultiMethodReportTemplate template) throws PersistenceException {
        try {
            // The template is sent as given, including its revision id; a
            // TranscriptionistRevisionMismatchException maps to RevisionMismatchError.
            return mTemplateService.updateReportTemplate(template);
        } catch (ServiceException e) {
            DebugUtilities.printException("Error while trying to update template" + template.getName(), e);
            throw convertException(e);
        }
    }

    @Override
    public boolean deleteItem(MultiMethodReportTemplate template) throws PersistenceException {
        try {
            // The whole template is passed, not just its id, and the service's boolean is returned
            // unchanged.
            return mTemplateService.deleteReportTemplate(template);
        } catch (ServiceException e) {
            DebugUtilities.printException("Error while trying to delete template" + template.getName(), e);
            throw convertException(e);
        }
    }

    @Override
    public boolean canPersist() {
        // When template service version 2 is missing, the builder uses NULL_PERSISTER instead of
        // this class.
        return true;
    }

    private static PersistenceException convertException(Exception e) {
        DefaultPersistenceExceptionType exceptionType;
        // The specific type is tested before ServiceException. Every caller passes a caught
        // ServiceException, so UnknownError is not reached from this class.
        if (e instanceof TranscriptionistRevisionMismatchException) {
            exceptionType = DefaultPersistenceExceptionType.RevisionMismatchError;
        } else if (e instanceof ServiceException) {
            exceptionType = DefaultPersistenceExceptionType.GeneralServiceError;
        } else {
            exceptionType = DefaultPersistenceExceptionType.UnknownError;
        }

        return new PersistenceException(e, exceptionType);
    }
}
