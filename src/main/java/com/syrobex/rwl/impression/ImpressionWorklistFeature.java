/*
 * Wires the impressions feature into the worklist. The static create method derives the edit and
 * emergency-restriction flags from the user's privileges and builds a PACS report exporter factory
 * from the session. The instance holds these settings and passes them to each extender it creates.
 * Each createPatientRecordPanelExtender call returns a new extender with its own
 * ImpressionPanelCache, so cached impression states are not shared between extenders.
 */
package com.syrobex.rwl.impression;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.reportexporter.PacsReportExporterFactory;
import com.syrobex.rwl.reportexporter.ReportExporterFactory;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

public class ImpressionWorklistFeature extends InteleWorklistFeature {

	private static final String FEATURE_NAME = "Impressions";

	private final ReportExporterFactory mReportExporterFactory;
	private final boolean mAllowEdits;
	private final LocalOrderStateTracker mLocalOrderStateTracker;
	private final boolean mEmergencyImpressionRestriction;
	private final String mUserName;
	private final DateTimeFormatter mDateTimeFormatter;

	public static ImpressionWorklistFeature create(SessionInfoProvider sessionInfoProvider, ImmutableSet<Privilege> privileges,
			LocalOrderStateTracker localOrderState, DateTimeFormatter dtFormatter) {
		// Example: privileges holding MODIFY_EIT_IMPRESSIONS but not
		// EMERGENCY_IMPRESSION_RESTRICTION give allowEdits true and emergencyRestriction false, so
		// isImpressionPossible is always true.
		boolean allowEdits = privileges.contains(PrivilegeSet.MODIFY_EIT_IMPRESSIONS);
		boolean emergencyRestriction = privileges.contains(PrivilegeSet.EMERGENCY_IMPRESSION_RESTRICTION);
		return new ImpressionWorklistFeature(new PacsReportExporterFactory(sessionInfoProvider), allowEdits, localOrderState,
				emergencyRestriction, sessionInfoProvider.getUsername(), dtFormatter);
	}

	/**
	 * The constructor is private, so instances come only from create.
	 */
	private ImpressionWorklistFeature(ReportExporterFactory reportExporterFactory, boolean allowEdits,
			LocalOrderStateTracker localOrderState, boolean emergencyRestriction, String userName,
			DateTimeFormatter dtFormatter) {
		super(FEATURE_NAME);
		mReportExporterFactory = reportExporterFactory;
		mAllowEdits = allowEdits;
		mLocalOrderStateTracker = localOrderState;
		mEmergencyImpressionRestriction = emergencyRestriction;
		mUserName = userName;
		mDateTimeFormatter = dtFormatter;
	}

	@Override
	public PreviewPanelExtender createPreviewPanelExtender() {
		// The preview extender gets no edit or restriction settings, because its panels are always
		// read-only.
		return new ImpressionPreviewPanelExtender(mReportExporterFactory, mDateTimeFormatter);
	}

	@Override
	public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState panelClosingState,
			WorkflowPatientRecordControl workflowControl) {
		return new ImpressionPatientRecordPanelExtender(mReportExporterFactory, mAllowEdits, mLocalOrderStateTracker,
				mEmergencyImpressionRestriction, mUserName, mDateTimeFormatter);
	}
}
