/*
 * Extends the second template service interface with quick-text operations: adding a private quick
 * text for a named user, updating or deleting one, and listing quick texts that match a parameter
 * object. Besides ServiceException, each method declares its own checked failures, such as an
 * unknown author or owner, a duplicate name, an invalid quick text, or a temporarily unavailable
 * service.
 */
package com.syrobex.multimethodreporting.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface ReportTemplateService3 extends ReportTemplateService2 {

    MultiModalQuickText addPrivateQuickText(String userName, MultiModalQuickText quickText)
            throws UnknownAuthorServiceException, DuplicateQuickTextNameServiceException,
            InvalidQuickTextServiceException, TemporarilyUnavailableServiceException, ServiceException;

    /**
     * Unlike adding, updating can also fail with an invalid quick-text id or a conflict, as its
     * throws clause states.
     */
    MultiModalQuickText updateQuickText(MultiModalQuickText quickText)
            throws UnknownOwnerServiceException, DuplicateQuickTextNameServiceException, InvalidQuickTextServiceException,
            InvalidQuickTextIdServiceException, TemporarilyUnavailableServiceException,
            QuickTextConflictServiceException, ServiceException;

    boolean deleteQuickText(MultiModalQuickText quickText)
            throws UnknownOwnerServiceException, InvalidQuickTextServiceException,
            TemporarilyUnavailableServiceException, ServiceException;

    /**
     * Only this query declares a refresh-in-progress failure.
     */
    List<MultiModalQuickText> getQuickTextsWithParams(QuickTextQueryParams params)
            throws UnknownOwnerServiceException, TemporarilyUnavailableServiceException,
            RefreshInProgressServiceException, ServiceException;
}
