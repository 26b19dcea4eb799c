/*
 * Declares the operations the to-sign code uses on an item: signing, reassigning, checking whether
 * reassignment is possible, cancelling pending work and loading asynchronously.
 * SigningOperationManager implements it.
 */
package com.syrobex.rwl.tosign;

import com.google.common.base.Optional;
import com.syrobex.datamodels.signing.SignatureType;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;
import com.syrobex.rwl.tosign.SigningOperationManager.LoadedSigningItem;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.util.concurrent.CountDownLatch;

/**
 * Interface that contains all the required operations to perform a sign action on a to-sign item.
 *
 */
public interface SigningServicesOperation {

    String doSign(final SigningItemId signingItemId, final String reportVersion, final String reportContent,
            Optional<ResidentWorkflowReviewers> reviewers, SelectedDiagnosticCodes diagnosticCodes,
            SignatureType signatureType) throws ServiceException;

    void doReassign(final SigningItemId itemId, final String newAssigneeUsername) throws ServiceException;

    boolean canReassign();

    /**
     * The returned latch lets callers wait until held signature locks are released.
     */
    CountDownLatch requestCancel();

    /**
     * The loaded item reaches the listener instead of being returned.
     */
    void loadSigningItem(SigningItem item, CallListener<LoadedSigningItem> callListener);
}
