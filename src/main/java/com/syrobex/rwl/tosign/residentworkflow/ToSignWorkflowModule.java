/*
 * Defines what the signing screen needs from a workflow variant: listener hookups, signing item
 * updates, reset, reviewer extraction and optional UI pieces. The Optional return types let a
 * variant supply no panels or no validator.
 */
package com.syrobex.rwl.tosign.residentworkflow;

import com.google.common.base.Optional;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

import javax.swing.Action;
import javax.swing.JComponent;

public interface ToSignWorkflowModule {
    /**
     * The implementation shown recomputes its answer from the live selection on every call.
     */
    public interface ReviewerSelectionValidator  {
        boolean reviewersSelected();
    }
    void connectReviewerSelectionListener(Action action);

    void connectReassignmentListener(ToSignResidentWorkflowModel.ToSignReassigmentListener listener);

    void updateSigningItem(SigningItem item);

    void reset();

    Optional<ResidentWorkflowReviewers> extractReviewers();

    Optional<JComponent> getResidentWorkflowPanel();

    Optional<JComponent> getReviewerWarningPanel();

    Optional<ReviewerSelectionValidator> getReviewerSelectionValidator();
}
