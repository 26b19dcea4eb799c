/*
 * Supplies the worklist assignment suspension feature under a fixed name and hands out tab
 * extenders for it. The session tracker, workflow services and suspension listener given at
 * construction are held unchanged. Each call to createWorklistTabExtender builds a new extender
 * with its own panel, presenter and session registration, and all of them share these three
 * collaborators.
 */
package com.syrobex.rwl.assignmentsuspension;

import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.WorklistTabExtender;
import com.syrobex.worklistservice.lib.WorkflowServices7;

public class AssignmentSuspensionFeature extends InteleWorklistFeature {

    private static final String FEATURE_NAME = "Worklist Assignment Suspension";
    private final SessionIdTracker mSessionIdTracker;
    private final WorkflowServices7 mWorkflowServices;
    private final AssignmentSuspensionListener mSuspensionListener;

    public AssignmentSuspensionFeature(SessionIdTracker sessionIdTracker, WorkflowServices7 workflowServices,
            AssignmentSuspensionListener suspensionListener) {

        super(FEATURE_NAME);
        mSessionIdTracker = sessionIdTracker;
        mWorkflowServices = workflowServices;
        mSuspensionListener = suspensionListener;
    }

    @Override
    public WorklistTabExtender createWorklistTabExtender() {
        return new AssignmentSuspensionWorklistTabExtender(mWorkflowServices, mSessionIdTracker, mSuspensionListener);
    }

}
