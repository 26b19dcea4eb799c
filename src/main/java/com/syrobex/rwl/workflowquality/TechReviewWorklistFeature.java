/*
 * Registers a worklist feature named "Tech Review" that supplies each patient record with a
 * TechReviewPatientRecordPanelExtender bound to the stored session info. The shared state and
 * control arguments are not used.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

public class TechReviewWorklistFeature extends InteleWorklistFeature {

    private static final String FEATURE_NAME = "Tech Review";
    private final SessionInfoProvider mSessionInfoProvider;

    public TechReviewWorklistFeature(final SessionInfoProvider sessionInfoProvider) {
        super(FEATURE_NAME);
        mSessionInfoProvider = sessionInfoProvider;
    }

    @Override
    public PatientRecordPanelExtender createPatientRecordPanelExtender(final PatientRecordPanelSharedState sharedState,
        final WorkflowPatientRecordControl control) {
        // Each call builds a separate extender, with its own panel cache and service wrapper.
        return new TechReviewPatientRecordPanelExtender(mSessionInfoProvider);
    }
}
