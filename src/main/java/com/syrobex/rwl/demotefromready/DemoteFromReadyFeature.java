/*
 * Plugs the demote-from-ready behaviour into the worklist feature framework. A static factory
 * rejects a null manager, and each patient record panel then gets its own extender built from the
 * panel's shared state, its record control and this single shared manager.
 */
package com.syrobex.rwl.demotefromready;

import com.google.common.base.Preconditions;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

public class DemoteFromReadyFeature extends InteleWorklistFeature {

	public static final String FEATURE_NAME = "Demote From Ready";

	private final DemoteFromReadyManager mDemoteFromReadyManager;

	public static DemoteFromReadyFeature create(DemoteFromReadyManager demoteFromReadyManager) {
		Preconditions.checkNotNull(demoteFromReadyManager);
		return new DemoteFromReadyFeature(demoteFromReadyManager);
	}

	private DemoteFromReadyFeature(DemoteFromReadyManager demoteFromReadyManager) {
		super(FEATURE_NAME);
		mDemoteFromReadyManager = demoteFromReadyManager;
	}

	@Override
	public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState sharedState,
			WorkflowPatientRecordControl patientRecordControl) {
		// A new extender is made on every call, so each panel holds its own de-identification
		// subscription, which that extender's close() releases.
		return new DemoteFromReadyPatientRecordPanelExtender(sharedState, mDemoteFromReadyManager,
				patientRecordControl);
	}

}
