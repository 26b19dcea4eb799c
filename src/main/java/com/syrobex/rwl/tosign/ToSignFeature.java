/*
 * Plugs the To Sign module into the worklist feature framework. It supplies the module's workflow
 * mediator listener, hands the module the mediator control, lets the module add its tab, and
 * forwards session closing to it. Each hook only delegates to the single module given at
 * construction.
 */
package com.syrobex.rwl.tosign;

import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.feature.FeatureTabExtender;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.TabbedPaneManager;
import com.syrobex.rwl.feature.WorkflowMediatorExtender;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;

import java.util.List;
import java.util.Objects;

/**
 * Feature container for the ToSign functionalities.
 *
 */
public class ToSignFeature extends InteleWorklistFeature {

    private static final String BASE_FEATURE_NAME = "To Sign";

    /**
     * Every hook below delegates to this module; the constructor rejects null.
     */
    final ToSignModule mToSignModule;

    ToSignFeature(ToSignModule worklistModule) {
        super(BASE_FEATURE_NAME);

        mToSignModule = Objects.requireNonNull(worklistModule);
    }

    @Override
    public WorkflowMediatorExtender createWorkflowMediatorExtender() {
        // The listener comes from the module, and the control passed in is stored on the module
        // through setToSignWorklistControl.
        return new WorkflowMediatorExtender() {
            @Override
            public WorkflowMediatorListener createWorkflowMediatorListener() {
                return mToSignModule.getWorkflowMediatorListener();
            }

            @Override
            public void setWorkflowMediatorControl(WorkflowMediatorControl readingMediatorWorklistControl) {
                DebugUtilities.printTrace("Setting WorkflowMediatorControl on ToSignModule");
                mToSignModule.setToSignWorklistControl(readingMediatorWorklistControl);
            }
        };
    }

    @Override
    public FeatureTabExtender createFeatureTabExtender() {
        return new FeatureTabExtender() {
            @Override
            public void extend(TabbedPaneManager tabbedPaneManager,
                    WorkflowWorklistControl workflowReadingWorklistControl) {
                // The worklist control argument is ignored; the module alone decides whether its
                // panel is inserted.
                mToSignModule.insertToSignPanelIfApplicable(tabbedPaneManager);
            }
        };
    }

    @Override
    public List<ClosingMetadata> confirmClosing() {
        // The module answers the closing confirmation as a list of ClosingMetadata.
        return mToSignModule.confirmSessionClosing();
    }

    @Override
    public void close() {
        // Session teardown is handed to the module.
        mToSignModule.handleSessionClosed();
    }

    /**
     * Names which signing worklist to load when the site runs both during a transition.
     */
    public enum ToSignTypeHint {
        WEB,
        SWING
    }
}
