/*
 * Supplies a do-nothing ToSignWorkflowModule. Each Optional accessor returns absent, and each
 * listener, update and reset call does nothing, so callers get no reviewers, panels or validator
 * from it.
 */
package com.syrobex.rwl.tosign.residentworkflow;

import com.google.common.base.Optional;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

import javax.swing.Action;
import javax.swing.JComponent;

public class ToSignAttendingWorkflowModule implements ToSignWorkflowModule {

    @Override
    public void connectReviewerSelectionListener(Action a) {
        //intentionally blank
    }

    @Override
    public Optional<ResidentWorkflowReviewers> extractReviewers() {
        // With no reviewer selection in this module, there are no reviewers to extract.
        return Optional.absent();
    }

    @Override
    public Optional<JComponent> getResidentWorkflowPanel() {
        return Optional.absent();
    }

    @Override
    public Optional<ToSignWorkflowModule.ReviewerSelectionValidator> getReviewerSelectionValidator() {
        return Optional.absent();
    }

    @Override
    public Optional<JComponent> getReviewerWarningPanel() {
        return Optional.absent();
    }

    /**
     * The chosen item is ignored; the module keeps no state, so reset has nothing to clear either.
     */
    @Override
    public void updateSigningItem(SigningItem chosenSigningItem) {
        //intentionally blank
    }

    @Override
    public void connectReassignmentListener(ToSignResidentWorkflowModel.ToSignReassigmentListener toSignReassignmentListener) {
        //intentionally blank
    }

    @Override
    public void reset() {
        //intentionally blank
    }

}
