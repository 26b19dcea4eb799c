/*
 * Adds the suspension button and status label to a worklist tab's assignment controls and keeps
 * their state in step with the server session. The constructor builds the panel and registers a
 * session listener. After that, init and each renewed session id call refresh, which asks the
 * panel's view model to query the server again. close undoes the registration and cancels
 * outstanding work.
 */
package com.syrobex.rwl.assignmentsuspension;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.rwl.assignmentsuspension.ui.AssignmentSuspensionPanelBuilder;
import com.syrobex.rwl.assignmentsuspension.ui.AssignmentSuspensionPanelBuilder.AssignmentSuspensionPanel;
import com.syrobex.rwl.feature.AbstractWorklistTabExtender;
import com.syrobex.rwl.feature.AssignmentControlContainer;
import com.syrobex.worklistservice.lib.WorkflowServices7;

public class AssignmentSuspensionWorklistTabExtender extends AbstractWorklistTabExtender {

    private final AssignmentSuspensionPanel mAssignmentSuspensionPanel;
    private final SessionIdTracker mSessionIdTracker;
    /**
     * The listener is held in a field as well as registered, so close() can remove the very
     * instance that was added.
     */
    private final SessionIdListener mWeakSessionIdListener;

    public AssignmentSuspensionWorklistTabExtender(WorkflowServices7 workflowServices7,
            SessionIdTracker sessionIdTracker, AssignmentSuspensionListener suspensionListener) {

        mSessionIdTracker = sessionIdTracker;
        mAssignmentSuspensionPanel = AssignmentSuspensionPanelBuilder.buildPanel(workflowServices7, suspensionListener);
        mWeakSessionIdListener = createSessionIdListener();
        sessionIdTracker.addWeakSessionIdListener(mWeakSessionIdListener);
    }

    @Override
    public void init() {
        // The state is queried once at start; a renewed session id queries it again.
        refresh();
    }

    private SessionIdListener createSessionIdListener() {
        return new SessionIdListener() {
            @Override
            public void sessionIdWillInvalidate() {
            }

            @Override
            public void sessionIdRenewed() {
                refresh();
            }
        };
    }

    @Override
    public void extendAssignmentControlPane(AssignmentControlContainer assignmentControlContainer) {
        assignmentControlContainer.addComponent(mAssignmentSuspensionPanel.getComponent());
    }

    @Override
    public void close() {
        // Unregistering before cancelling means a later renewal cannot queue a new query after the
        // pending tasks are cancelled.
        mSessionIdTracker.removeSessionIdListener(mWeakSessionIdListener);
        mAssignmentSuspensionPanel.getViewModel().close();
    }

    final void refresh() {
        mAssignmentSuspensionPanel.getViewModel().refresh();
    }

}
