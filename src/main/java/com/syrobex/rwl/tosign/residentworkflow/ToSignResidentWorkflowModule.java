/*
 * Bundles the resident sign-off workflow for the signing screen. One reviewer selection model is
 * shared by the workflow model, the reviewer warning panel and the workflow panel, so a choice
 * made in either panel is what the validator and extractReviewers later read. The constructor
 * builds the model first, then both panels, and feeds the workflow parameters into the selection
 * model last. Callers connect an action and a reassignment listener, pass each signing item
 * through updateSigningItem, which also reveals the warning panel, and call reset to clear the
 * model and hide that panel again.
 */
package com.syrobex.rwl.tosign.residentworkflow;

import com.google.common.base.Optional;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionModel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionModel.ReviewerSelectionListener;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionUtils;
import com.syrobex.rwl.residentworkflow.ui.ReviewerWarningModel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerWarningPanelBuilder;
import com.syrobex.rwl.tosign.ToSignSwingBased.DialogProvider;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import javax.swing.Action;
import javax.swing.JComponent;

@SuppressWarnings("PMD.LawOfDemeter")
public class ToSignResidentWorkflowModule implements ToSignWorkflowModule{
    private final JComponent mReviewerWarningPanel;
    private final JComponent mResidentWorkflowPanel;
        /**
         * Package-private rather than private; the same instance is also returned by
         * getResidentWorkflowModel.
         */
        final ToSignResidentWorkflowModel mResidentWorkflowModel;
    /**
     * Created at field initialisation so it already exists when the constructor hands it to the
     * workflow model and to the warning panel builder.
     */
    private final ReviewerSelectionModel mReviewerSelectionModel = new ReviewerSelectionModel();
    private final ReviewerSelectionValidator mReviewerSelectionValidator;

    ToSignResidentWorkflowModule(final ResidentWorkflowParameters workflowParameters, final boolean hasStatReasonCode,
            final WorklistDataServiceUser user, final DialogProvider dialogProvider) {
        
        mResidentWorkflowModel = new ToSignResidentWorkflowModel(mReviewerSelectionModel, user, hasStatReasonCode);
        mReviewerSelectionValidator = createReviewerSelectionValidator();

        ReviewerWarningModel reviewerWarningModel = new ReviewerWarningModel();
        mReviewerWarningPanel = ReviewerWarningPanelBuilder.buildPanel(reviewerWarningModel, mReviewerSelectionModel)
            .getComponent();

        mResidentWorkflowPanel = ToSignResidentWorkflowPanelBuilder.buildPanel(mResidentWorkflowModel,
                reviewerWarningModel, dialogProvider);

        // Comes after both panel builders have been handed the selection model, so whatever they
        // attached to it sees these parameters.
        mReviewerSelectionModel.updateWorkflowParameters(workflowParameters);
    }

    @Override
    public void connectReviewerSelectionListener(Action action) {
        // Each call registers a new listener, so connecting the same action twice adds two
        // listeners that both enable it.
        mReviewerSelectionModel.addSelectionListener(createReviewerSelectionListener(action));
    }

    @Override
    public void connectReassignmentListener(ToSignResidentWorkflowModel.ToSignReassigmentListener listener) {
        mResidentWorkflowModel.setReassignmentListener(listener);
    }

    public ToSignResidentWorkflowModel getResidentWorkflowModel() {
        return mResidentWorkflowModel;
    }

    @Override
    public Optional<ReviewerSelectionValidator> getReviewerSelectionValidator() {
        // Always present for this module; the type witness keeps the Optional typed to the
        // interface rather than to the anonymous class.
        return Optional.<ReviewerSelectionValidator>of(mReviewerSelectionValidator);
    }

    @Override
    public Optional<JComponent> getReviewerWarningPanel() {
        return Optional.of(mReviewerWarningPanel);
    }

    @Override
    public Optional<JComponent> getResidentWorkflowPanel() {
        return Optional.of(mResidentWorkflowPanel);
    }

    @Override
    public Optional<ResidentWorkflowReviewers> extractReviewers() {
        return ReviewerSelectionUtils.extractReviewers(mReviewerSelectionModel);
    }

    @Override
    public void updateSigningItem(SigningItem item) {
        mResidentWorkflowModel.setSigningItem(item);
        // Showing and hiding the warning panel is the only visibility this module controls: it is
        // shown once an item is set, and reset hides it again.
        showWarningPanel();
    }

    @Override
    public void reset() {
        mResidentWorkflowModel.clear();
        hideWarningPanel();
    }

    /**
     * Creates a listener that attempts to enable the given action whenever the
     * selected fellow or attending changes.
     * 
     * @param action the action to enable
     *
     * @return the selection listener
     */
    private static ReviewerSelectionListener createReviewerSelectionListener(final Action action) {
        return new ReviewerSelectionListener() {
            // Always true, so any fellow or attending change enables the action; this listener
            // never disables it, and fellow-usage changes are ignored.
            private final boolean ATTEMPT_TO_ENABLE = true;

            @Override
            public void fellowChanged(Optional<WorklistUser> newFellow) {
                action.setEnabled(ATTEMPT_TO_ENABLE);
            }

            @Override
            public void attendingChanged(Optional<WorklistUser> newAttending) {
                action.setEnabled(ATTEMPT_TO_ENABLE);
            }

            @Override
            public void usesFellowChanged(boolean usesFellow) {

            }
        };
    }

    private ReviewerSelectionValidator createReviewerSelectionValidator() {
        // Evaluated lazily: each reviewersSelected call reads the selection model's current
        // parameters and reviewers, so the answer follows later updateSigningItem and reset calls
        // without rebuilding the validator.
        return new ReviewerSelectionValidator() {
            @Override
            public boolean reviewersSelected() {
                final ReviewerSelectionModel reviewerSelectionModel =
                        mResidentWorkflowModel.getReviewerSelectionModel();
                return ReviewerSelectionUtils.requiredReviewersSelected(reviewerSelectionModel.getWorkflowParameters(),
                        ReviewerSelectionUtils.extractReviewers(reviewerSelectionModel));
            }
        };
    }

    private void showWarningPanel() {
        mReviewerWarningPanel.setVisible(true);
    }

    private void hideWarningPanel() {
        mReviewerWarningPanel.setVisible(false);
    }
}
