/*
 * Action behind the New and Review Now buttons: switches the panel to loading, which starts
 * fetching opinions and actions for the form.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.rwl.workflowquality.PeerReviewPanel.PanelState;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowLoadingReviewFormAction extends AbstractAction {

    private final PeerReviewPanel panel;

    /*package*/ ShowLoadingReviewFormAction(final PeerReviewPanel owner, final String name) {
        super(name);
        panel = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        panel.updateState(PanelState.SHOW_LOADING_REVIEW_FORM_STATE);
    }
}
