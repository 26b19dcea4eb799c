/*
 * Receives the results of the combined opinion and action fetches and moves the panel to the
 * review form if every fetch succeeded, or to the loading-error state otherwise.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.rwl.workflowquality.PeerReviewPanel.PanelState;
import com.syrobex.tools.lib.concurrent.task.TaskFutures;
import com.syrobex.tools.lib.concurrent.task.TaskResult;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;

import java.util.List;

class PeerReviewFormLoadHandler implements TaskResultHandler<List<TaskResult<Void>>> {

    private final PeerReviewPanel panel;

    /*package*/ PeerReviewFormLoadHandler(final PeerReviewPanel owner) {
        panel = owner;
    }

    @Override
    public void handle(final List<TaskResult<Void>> result) {
        // The error state offers a New button, so the user can start both fetches again.
        if (TaskFutures.checkAllSucceeded(result)) {
            panel.updateState(PanelState.SHOW_NEW_REVIEW_FORM_STATE);
        } else {
            panel.updateState(PanelState.SHOW_ERROR_LOADING_REVIEW_FORM_STATE);
        }
    }
}
