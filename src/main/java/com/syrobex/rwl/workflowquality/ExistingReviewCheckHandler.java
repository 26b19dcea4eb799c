/*
 * Shows the result of the existence check in the panel's status label: true means a review of the
 * order already exists, and false means none does.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.rwl.workflowquality.PeerReviewPanel.PeerReviewExistenceStatus;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;

class ExistingReviewCheckHandler implements TaskResultHandler<Boolean>  {

    private final PeerReviewPanel panel;

    /*package*/ ExistingReviewCheckHandler(final PeerReviewPanel owner) {
        panel = owner;
    }

    @Override
    public void handle(final Boolean result) {
        final PeerReviewExistenceStatus status = result ? PeerReviewExistenceStatus.EXISTING_REVIEW
                : PeerReviewExistenceStatus.INEXISTING_REVIEW;
        panel.mExistenceStatusLabel.setText(status.getLabel());
    }
}
