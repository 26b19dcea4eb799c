/*
 * Cancel button of the review form: clears the opinion, action and comment components and returns
 * the state area to the new-review button, dropping whatever was entered.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.rwl.workflowquality.PeerReviewPanel.PanelState;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelReviewAction extends AbstractAction {

    private final PeerReviewPanel panel;

    /*package*/ CancelReviewAction(final PeerReviewPanel owner, final String name) {
        super(name);
        panel = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        panel.resetUI();
        panel.updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
    }
}
