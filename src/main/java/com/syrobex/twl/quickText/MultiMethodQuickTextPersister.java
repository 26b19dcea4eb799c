package com.syrobex.twl.quickText;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.exception.DefaultPersistenceExceptionType;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistRevisionMismatchException;
import com.syrobex.twl.dataservice.TranscriptionistDataService;

/**
 * This persister will update Quick Text objects owned by the calling user.
 */
public class MultiMethodQuickTextPersister implements Persister<MultiMethodQuickText> {
    private final TranscriptionistReportTemplateService1 mQuickTextService;
    private final String mUserName;

    /**
     * Constructor.
     *
     * @param transcriptionistDataService The data service that this persister will use.
     */

    public MultiMethodQuickTextPersister(TranscriptionistDataService transcriptionistDataService) {
        // The service and user name are read once here, so this persister keeps using them even if
        // the data service later reports different ones.
        mQuickTextService = transcriptionistDataService.getTemplateService();
        mUserName = transcriptionistDataService.getUser().getUsername();
    }

    /**
     * Convenience method for adding a quick text to the persister. If the QuickText contains an ID, it will be removed.
     * The added object will have a new revision ID. When adding a new MultiMethodQuickText, only
     * SharingScope.PRIVATE scope will be applied.
     *
     * @param item The quick text to be added.
     */
    @Override
    public MultiMethodQuickText addItem(MultiMethodQuickText item) throws PersistenceException {
        try {
            // The id is cleared so the service assigns one, the owner is forced to the calling
            // user, the scope is always PRIVATE whatever the argument says, and the revision is
            // reset to "0". The caller gets the service's returned object, not the argument.
            return mQuickTextService.createQuickText(MultiMethodQuickTextBuilder.from(item).setId(null)
                .setOwner(mUserName).setSharingScope(SharingScope.PRIVATE).setRevisionId("0").build());
        } catch (ServiceException e) {
            DebugUtilities.printException("Error while trying to create private quick text" + item.getName(), e);
            throw convertException(e);
        }
    }

    /**
     * Convenience method for updating a quick text in the persister. The updated copy of the parameter will be
     * returned.
     *
     * @param item The quick text to be updated.
     * @return An updated copy of the quick text parameter.
     */
    @Override
    public MultiMethodQuickText updateItem(MultiMethodQuickText item) throws PersistenceException {
        try {
            // The item is sent unchanged, so its owner, scope and revision id are whatever the
            // caller set; a TranscriptionistRevisionMismatchException surfaces as
            // RevisionMismatchError.
            return mQuickTextService.updateQuickText(item);
        } catch (ServiceException e) {
            DebugUtilities.printException("Error while trying to update quick text " + item.getName() + ", Id: "
                + item.getId(), e);
            throw convertException(e);
        }
    }

    /**
     * Convenience method for deleting a quick text in the persister.
     * 
     * @param item the quick text to be be deleted.
     * @return true if the quick text was successfully deleted, false otherwise
     */
    @Override
    public boolean deleteItem(MultiMethodQuickText item) throws PersistenceException {
        try {
            // Only the id is sent; a false result is passed to the caller as is, not turned into
            // an exception.
            return mQuickTextService.deleteQuickText(item.getId());
        } catch (ServiceException e) {
            DebugUtilities.printException("Error while trying to delete quick text " + item.getName() + ", Id: "
                + item.getId(), e);
            throw convertException(e);
        }
    }

    /**
     * Converts an exception from the service level to a PersistenceException that can be handled by the UI.
     * 
     * @param e the service-level exception
     * @return the converted PersistenceException
     */
    private static PersistenceException convertException(Exception e) {
        DefaultPersistenceExceptionType exceptionType;
        // The more specific type is tested first; if it were a ServiceException subclass and
        // tested later, it would never match. Every caller passes a caught ServiceException, so
        // UnknownError is not reached from this class.
        if (e instanceof TranscriptionistRevisionMismatchException) {
            exceptionType = DefaultPersistenceExceptionType.RevisionMismatchError;
        } else if (e instanceof ServiceException) {
            exceptionType = DefaultPersistenceExceptionType.GeneralServiceError;
        } else {
            exceptionType = DefaultPersistenceExceptionType.UnknownError;
        }

        return new PersistenceException(e, exceptionType);
    }

    @Override
    public boolean canPersist() {
        return true;
    }
}
