/*
 * Wires a ReviewerSelectionModel to a ReviewerSelectionView and a ReviewerWarningModel. A
 * selection listener recomputes the warning flag when the fellow or attending changes. An updated
 * listener forwards new lists to the view, and after new parameters or preset reviewers it
 * recomputes the warning and rebuilds the view. buildPanel does this for a new
 * ReviewerSelectionPanel and returns its Swing component.
 */
package com.syrobex.rwl.residentworkflow.ui;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

import java.util.List;

import javax.swing.JComponent;

public class ReviewerSelectionPanelBuilder {

    public static JComponent buildPanel(ReviewerSelectionModel pReviewerSelectionModel,
            ReviewerWarningModel pReviewerWarningModel) {
        ReviewerSelectionPanel panel = new ReviewerSelectionPanel(pReviewerSelectionModel);
        installListeners(panel, pReviewerSelectionModel, pReviewerWarningModel);
        return panel.getComponent();
    }

    public static void installListeners(ReviewerSelectionView pView, ReviewerSelectionModel pModel,
            ReviewerWarningModel pViewModel) {
        // Because setDataLoadListener accepts one listener per model, a second installListeners
        // call on the same model throws IllegalStateException after the selection listener has
        // already been added.
        pModel.addSelectionListener(createSelectionListener(pModel, pView, pViewModel));
        pModel.setDataLoadListener(createModelChangedListener(pModel, pView, pViewModel));
    }

    private static ReviewerSelectionModel.ReviewerSelectionListener createSelectionListener(final ReviewerSelectionModel pModel,
            ReviewerSelectionView pView, final ReviewerWarningModel pViewModel) {
        return new ReviewerSelectionModel.ReviewerSelectionListener() {

            // Left empty: the warning is recomputed only on fellow or attending changes and on
            // full updates.
            @Override
            public void usesFellowChanged(boolean pUsesFellow) {
            }

            @Override
            public void fellowChanged(Optional<WorklistUser> pAssignedFellow) {
                updateWarningModel(pModel, pViewModel);
            }

            @Override
            public void attendingChanged(Optional<WorklistUser> pSelectedAttending) {
                updateWarningModel(pModel, pViewModel);
            }
        };
    }

    private static ReviewerSelectionModel.ReviewerSelectionModelUpdatedListener createModelChangedListener(final ReviewerSelectionModel pModel,
            final ReviewerSelectionView pView, final ReviewerWarningModel pViewModel) {
        return new ReviewerSelectionModel.ReviewerSelectionModelUpdatedListener() {

            // The warning model is updated before the rebuild, so the rebuilt view can read the
            // current warning state.
            private void updateView() {
                updateWarningModel(pModel, pViewModel);
                pView.rebuildPanel();
            }

            @Override
            public void parametersUpdated() {
                // During updateWorkflowParameters the view is rebuilt twice, once for
                // selectedReviewersUpdated and once here, since both calls lead to updateView.
                updateView();
            }

            @Override
            public void selectedReviewersUpdated(Optional<ResidentWorkflowReviewers> pSelectedReviewers) {
                updateView();
            }

            @Override

            public void attendingsListUpdated(List<WorklistUser> pAttendings) {
                pView.setAttendingsList(pAttendings);
            }

            @Override

            public void fellowsListUpdated(List<WorklistUser> pFellows) {
                pView.setFellowsList(pFellows);
            }
        };
    }

    /**
     * A warning is needed exactly when the reviewers extracted from the model do not meet what the
     * stored parameters require.
     */
    static void updateWarningModel(ReviewerSelectionModel pModel, ReviewerWarningModel pViewModel) {
        Optional<ResidentWorkflowReviewers> reviewers = ReviewerSelectionUtils.extractReviewers(pModel);
        pViewModel.setWarningLabelNeeded(!ReviewerSelectionUtils
                .requiredReviewersSelected(pModel.getWorkflowParameters(), reviewers));
    }
}
