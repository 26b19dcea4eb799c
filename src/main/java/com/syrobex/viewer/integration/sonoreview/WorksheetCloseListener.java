/*
 * Closes the SonoReview worksheet for an order when the workflow deselects that order, using the
 * session's shared client; selecting an order does nothing.
 */
package com.syrobex.viewer.integration.sonoreview;

import Viewer.Launch3rdParty.OrderSelectionListener;

import com.syrobex.worklist.integration.OrderId;

public class WorksheetCloseListener extends OrderSelectionListener {
    private final SonoReviewSessionState sessionState;

    public WorksheetCloseListener(SonoReviewSessionState sessionState) {
        this.sessionState = sessionState;
    }

    @Override
    protected void onOrderSelected(OrderId orderId) {
        // nothing to do
    }

    @Override
    protected void onOrderDeselected(OrderId orderId) {
        // Sends CLOSE_WORKSHEET with autosave=true using the token already stored; no
        // authentication happens at this point.
        sessionState.getActionClient().sendRequest(SonoReviewAction.CLOSE_WORKSHEET, orderId.getAccessionNumber(),
                orderId.getPatientId());
    }


}
