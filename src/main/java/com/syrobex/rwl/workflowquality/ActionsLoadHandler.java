/*
 * Receives the custom user fields fetched as peer review actions and hands the option models built
 * from them to the panel's action component, so the form's action choices appear once that fetch
 * succeeds.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.lib.guiutilities.optiongroup.ActionOptionModel;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;

import java.util.Collection;
import java.util.List;

class ActionsLoadHandler implements TaskResultHandler<Collection<CustomUserField>> {

    private final PeerReviewPanel panel;

    /*package*/ ActionsLoadHandler(final PeerReviewPanel owner) {
        panel = owner;
    }

    @Override
    public void handle(final Collection<CustomUserField> result) {
        List<ActionOptionModel> actionOptionModels = PeerReviewPanel.buildModels(result);
        panel.mActionComponent.setActions(actionOptionModels);
    }
}
