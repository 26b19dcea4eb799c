/*
 * Immutable holder for a resident workflow type plus the three role labels that the icon utilities
 * read through the label-provider interface. Every value is null-checked at construction, and a
 * shared disabled instance carries the default labels.
 */
package com.syrobex.lib.desktoputilities.residentworkflow;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.lib.desktoputilities.residentworkflow.ui.ResidentWorkflowIconUtilities.ResidentWorkflowLabelProvider;

public class ResidentWorkflowConfiguration implements ResidentWorkflowLabelProvider {
	public static final String DEFAULT_RESIDENT_LABEL = "Resident";
	public static final String DEFAULT_FELLOW_LABEL = "Fellow";
	public static final String DEFAULT_ATTENDING_LABEL = "Attending";

	public static final ResidentWorkflowConfiguration DISABLED_RESIDENT_WORKFLOW_CONFIGURATION =
			new ResidentWorkflowConfiguration(ResidentWorkflowType.DISABLED,
			DEFAULT_RESIDENT_LABEL, DEFAULT_FELLOW_LABEL, DEFAULT_ATTENDING_LABEL);

	private final ResidentWorkflowType mResidentWorkflowType;
	private final String mAttendingLabel;
	private final String mResidentLabel;
	private final String mFellowLabel;

	/**
	 * Labels arrive in resident, fellow, attending order, unlike the field and toDetailedString
	 * order; all three are Strings, so swapped arguments still compile. Any null argument throws
	 * NullPointerException from Preconditions.
	 */
	public ResidentWorkflowConfiguration(ResidentWorkflowType xiResidentWorkflowType, String xiResidentLabel, String xiFellowLabel, String xiAttendingLabel)  {
		mResidentWorkflowType = Preconditions.checkNotNull(xiResidentWorkflowType);
		mResidentLabel = Preconditions.checkNotNull(xiResidentLabel);
		mFellowLabel = Preconditions.checkNotNull(xiFellowLabel);
		mAttendingLabel = Preconditions.checkNotNull(xiAttendingLabel);
	}

	@Override
	public String getAttendingLabel() {
		return mAttendingLabel;
	}

	@Override
	public String getFellowLabel() {
		return mFellowLabel;
	}

	@Override
	public String getResidentLabel() {
		return mResidentLabel;
	}

	public ResidentWorkflowType getResidentWorkflowType() {
		return mResidentWorkflowType;
	}

	/**
	 * Guava's helper renders the simple class name with the four fields in braces, e.g.
	 * ResidentWorkflowConfiguration{mResidentWorkflowType=..., mAttendingLabel=Attending,
	 * mFellowLabel=Fellow, mResidentLabel=Resident} for the disabled instance.
	 */
	public String toDetailedString() {
		return Objects.toStringHelper(this)
				.add("mResidentWorkflowType", mResidentWorkflowType)
				.add("mAttendingLabel", mAttendingLabel)
				.add("mFellowLabel", mFellowLabel)
				.add("mResidentLabel", mResidentLabel)
				.toString();
	}
}
