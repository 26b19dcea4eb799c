/*
 * After the server accepts a rejection, closes the patient record for assigned reviews and clears
 * the retrospective model through markReviewRejected.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.workflowquality.PeerReviewAssignResult;
import com.syrobex.datamodels.workflowquality.PeerReviewType;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;

class PeerReviewRejectHandler implements TaskResultHandler<PeerReviewAssignResult> {

    private final PeerReviewPanel panel;

    /*package*/ PeerReviewRejectHandler(final PeerReviewPanel owner) {
        panel = owner;
    }

    @Override
    public void handle(final PeerReviewAssignResult result) {
        if (panel.getPeerReviewType() == PeerReviewType.ASSIGNED) {
            panel.mPatientRecordCloser.closePatientRecord();
        }
        // Throws IllegalStateException if the order is no longer retrospective by the time this
        // runs.
        panel.markReviewRejected();
    }
}
