/*
 * A composite WorkflowMediatorExtender. createWorkflowMediatorListener asks each extender for a
 * listener and wraps them all in one WorkflowMediatorListenerList. setWorkflowMediatorControl
 * hands the same control to every extender in list order.
 */
package com.syrobex.rwl.feature;

import static com.google.common.collect.Lists.newArrayList;

import com.google.common.collect.ImmutableList;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;

import java.util.List;

public class WorkflowMediatorExtenderList implements WorkflowMediatorExtender {
    private final ImmutableList<WorkflowMediatorExtender> mExtenders;

    public WorkflowMediatorExtenderList(ImmutableList<WorkflowMediatorExtender> extenders) {
        mExtenders = extenders;
    }

    @Override
    public WorkflowMediatorListener createWorkflowMediatorListener() {
        // Each call asks every extender's factory again and builds a fresh combined listener that
        // keeps list order. An empty extender list gives a listener that does nothing. If an
        // extender returns null, the wrapper's ImmutableList.copyOf throws NullPointerException.
        List<WorkflowMediatorListener> listeners = newArrayList();

        for (WorkflowMediatorExtender extender : mExtenders) {
            listeners.add(extender.createWorkflowMediatorListener());
        }

        return new WorkflowMediatorListenerList(listeners);
    }

    @Override
    public void setWorkflowMediatorControl(WorkflowMediatorControl workflowMediatorControl) {
        for (WorkflowMediatorExtender extender : mExtenders) {
            extender.setWorkflowMediatorControl(workflowMediatorControl);
        }
    }
}
