/*
 * When the check for an existing review of the order fails, sets the panel's status label to the
 * error-verifying text so the verifying message does not stay shown.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.rwl.workflowquality.PeerReviewPanel.PeerReviewExistenceStatus;
import com.syrobex.tools.lib.concurrent.task.FailedTaskResult;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;

class ExistingReviewCheckErrorHandler implements TaskExceptionHandler {

    private final PeerReviewPanel panel;

    /*package*/ ExistingReviewCheckErrorHandler(final PeerReviewPanel owner) {
        panel = owner;
    }

    @Override
    public void handle(final FailedTaskResult<?> result) {
        panel.mExistenceStatusLabel.setText(PeerReviewExistenceStatus.ERROR_VERIFYING_EXISTENCE.getLabel());
    }
}
