package com.syrobex.rwl.integration.multimethodreporting.template;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalTemplate;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.multimethodreporting.lib.DuplicateQuickTextNameServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextIdServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextServiceException;
import com.syrobex.multimethodreporting.lib.QuickTextConflictServiceException;
import com.syrobex.multimethodreporting.lib.QuickTextQueryParams;
import com.syrobex.multimethodreporting.lib.RefreshInProgressServiceException;
import com.syrobex.multimethodreporting.lib.TemporarilyUnavailableServiceException;
import com.syrobex.multimethodreporting.lib.UnknownAuthorServiceException;
import com.syrobex.multimethodreporting.lib.UnknownOwnerServiceException;

import java.util.List;

/**
 * Client-side access to report templates and quick texts per author, plus adding, updating and
 * deleting quick texts. Quick texts travel in their MultiModalQuickText form.
 */
public interface ReportTemplateProvider3 {
    /**
     * Gets the report templates for an author from the server.
     *
     * @param authorId unique ID of the user
     * @return a list of {@link MultiModalTemplate}s
     * @throws ServiceException if there is a problem communicating with the server
     * @throws ReportTemplateProviderNotInitializedException if the templates could not be retrieved since the
     *          provider has not been initialized yet.
     */
    List<MultiModalTemplate> getReportTemplates(String authorId) throws ServiceException,
            ReportTemplateProviderNotInitializedException;

    /**
     * Gets the current user's quick text from the server.
     *
     * @param authorId unique ID of the user
     * @return a list of {@link MultiModalQuickText}s
     * @throws ServiceException if there is a problem communicating with the server
     * @throws ReportTemplateProviderNotInitializedException if the provider has not been initialized yet.
     */
    List<MultiModalQuickText> getQuickTexts(String authorId) throws ServiceException,
            ReportTemplateProviderNotInitializedException;

    /**
     * Gets the status of the current report templates session.
     * @return the status of the current report templates
     */
    ReportTemplateClientStatus getReportTemplateClientStatus();

    /**
     * Adds the quick text as private to authorId and returns the quick text the service sends
     * back.
     */
    MultiModalQuickText addPrivateQuickText(String authorId, MultiModalQuickText quickText)
            throws UnknownAuthorServiceException, DuplicateQuickTextNameServiceException,
                   InvalidQuickTextServiceException, TemporarilyUnavailableServiceException, ServiceException;

    /**
     * Takes no author ID; the quick text alone is sent. Each failure kind has its own exception,
     * so callers can tell a name clash from a conflict or an unknown ID.
     */
    MultiModalQuickText updateQuickText(MultiModalQuickText quickText)
            throws UnknownOwnerServiceException, DuplicateQuickTextNameServiceException,
                   InvalidQuickTextServiceException, InvalidQuickTextIdServiceException,
                   TemporarilyUnavailableServiceException, QuickTextConflictServiceException, ServiceException;

    /**
     * The boolean result comes from the service unchanged.
     */
    boolean deleteQuickText(MultiModalQuickText quickText)
            throws UnknownOwnerServiceException, InvalidQuickTextServiceException,
                   TemporarilyUnavailableServiceException, ServiceException;

    /**
     * Of all these methods, only this one can report that a refresh is in progress.
     */
    List<MultiModalQuickText> getQuickTextsWithParams(QuickTextQueryParams params)
            throws UnknownOwnerServiceException, TemporarilyUnavailableServiceException,
                   RefreshInProgressServiceException, ServiceException;

}
