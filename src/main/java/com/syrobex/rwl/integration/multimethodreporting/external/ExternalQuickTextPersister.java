/*
 * Adapts quick-text add, update and delete onto an IvCommunicator, so callers of the Persister
 * interface see only PersistenceException. Each operation forwards the item and returns the
 * communicator's result. A PersistenceException passes through unchanged; any other exception is
 * logged and wrapped with the UnknownError type.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.exception.DefaultPersistenceExceptionType;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;

public class ExternalQuickTextPersister implements Persister<MultiMethodQuickText> {
    private final IvCommunicator mIvCommunicator;

    public ExternalQuickTextPersister(IvCommunicator ivCommunicator) {
        mIvCommunicator = ivCommunicator;
    }

    /**
     * Always reports that persistence is possible; failures appear only when an operation is
     * attempted.
     */
    @Override
    public boolean canPersist() {
        return true;
    }

    @Override
    public MultiMethodQuickText updateItem(MultiMethodQuickText item) throws PersistenceException {
        try {
            return mIvCommunicator.updateQuickText(item);
        } catch (PersistenceException ex) {
            throw ex;
        } catch (Exception ex) {
            DebugUtilities.printException("Error while trying to update a quick text", ex);
            throw createUnknownPersistenceException(ex);
        }
    }

    @Override
    public boolean deleteItem(MultiMethodQuickText item) throws PersistenceException {
        try {
            return mIvCommunicator.deleteQuickText(item);
        } catch (PersistenceException ex) {
            throw ex;
        } catch (Exception ex) {
            DebugUtilities.printException("Error while trying to delete a quick text", ex);
            throw createUnknownPersistenceException(ex);
        }
    }

    @Override
    public MultiMethodQuickText addItem(MultiMethodQuickText item) throws PersistenceException {
        return addPrivateItem(item);
    }

    private MultiMethodQuickText addPrivateItem(MultiMethodQuickText item) throws PersistenceException {
        try {
            return mIvCommunicator.addPrivateQuickText(item);
        } catch (PersistenceException ex) {
            throw ex;
        } catch (Exception ex) {
            DebugUtilities.printException("Error while trying to add a private quick text", ex);
            throw createUnknownPersistenceException(ex);
        }
    }

    /**
     * Keeps the original exception as the cause so the communicator's failure stays visible to
     * callers.
     */
    private static PersistenceException createUnknownPersistenceException(Exception ex) {
        return new PersistenceException(ex, DefaultPersistenceExceptionType.UnknownError);
    }
}
