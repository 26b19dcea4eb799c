/*
 * Ties a feature to the workflow mediator in two steps: the feature supplies a listener for the
 * mediator's events, and it is handed the control that drives the mediator. NULL_INSTANCE does
 * neither: it returns the listener's own null instance and drops the control it is given.
 */
package com.syrobex.rwl.feature;

import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;

/**
 * Lets a feature listen to the workflow mediator and receive the control that drives it.
 */
public interface WorkflowMediatorExtender {

    /**
     * Do-nothing extender for features that take no part in the workflow mediator.
     */
    WorkflowMediatorExtender NULL_INSTANCE = new WorkflowMediatorExtender() {
        @Override
        public WorkflowMediatorListener createWorkflowMediatorListener() {
            return WorkflowMediatorListener.NULL_INSTANCE;
        }

        @Override
        public void setWorkflowMediatorControl(WorkflowMediatorControl workflowMediatorControl) {
            // Nothing to do here
        }
    };

    WorkflowMediatorListener createWorkflowMediatorListener();

    void setWorkflowMediatorControl(WorkflowMediatorControl workflowMediatorControl);
}
