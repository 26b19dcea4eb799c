/*
 * Connects a new resident workflow panel to its model and returns only its Swing component. Model
 * updates flow back through a listener: a signer change refreshes the signer labels, while cleared
 * data triggers a full rebuild. Reviewer selection listeners are installed against the panel's
 * view and the warning model.
 */
package com.syrobex.rwl.tosign.residentworkflow;

import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionPanelBuilder;
import com.syrobex.rwl.residentworkflow.ui.ReviewerWarningModel;
import com.syrobex.rwl.tosign.ToSignSwingBased.DialogProvider;

import javax.swing.JComponent;

public class ToSignResidentWorkflowPanelBuilder {    
    public static JComponent buildPanel(final ToSignResidentWorkflowModel model, final ReviewerWarningModel reviewerWarningModel,
            final DialogProvider dialogProvider) {
        ToSignResidentWorkflowPanel panel = new ToSignResidentWorkflowPanel(model, dialogProvider);

        model.setUpdateListener(createUpdateListener(panel));

        ReviewerSelectionPanelBuilder.installListeners(
            panel.getReviewerSelectionView(),
            model.getReviewerSelectionModel(),
            reviewerWarningModel);

        return panel.getComponent();
    }

    private static ToSignResidentWorkflowModel.ToSignResidentWorkflowPanelUpdateListener createUpdateListener(final ToSignResidentWorkflowPanel panel) {
        return new ToSignResidentWorkflowModel.ToSignResidentWorkflowPanelUpdateListener() {
            @Override
            public void signersUpdated() {
                panel.updateSigners();
            }

            @Override
            public void dataCleared() {
                panel.rebuildPanel();
            }
        };
    }
}
