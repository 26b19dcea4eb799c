/*
 * Copies a TranscriptionistWorklistProcedure's properties into plain fields, and rebuilds a new
 * procedure from them in readResolve. readResolve writes every field back, nulls included. On the
 * way in, the step and body-part collections are copied into new lists, and the body-part list is
 * copied only when it is present.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Collection;
import java.util.Date;

public class TranscriptionistWorklistProcedureTransferObject1
{
	/**
	 * Filled from PrincipalReportDate and written back under the same key.
	 */
	private Date mPrincipaleReportDate;
	private WorklistPersonName mPrincipalReportInterpreter;
	private String mPrincipalReportInterpreterId;
	private Collection<TranscriptionistWorklistProcedureStep> mProcedureStepList;
	private String mReasonForStudy;
	private String mRequestedProcedureId;
	private String mStudyDescription;
	private String mNormalizedModality;
	private String mNormalizedProcedureCode;
	private Collection<String> mNormalizedBodyParts;
	
	/**
	 * Leaves all fields null; readResolve on such an instance then sets every property to null.
	 */
	public TranscriptionistWorklistProcedureTransferObject1()
	{
	}

	public TranscriptionistWorklistProcedureTransferObject1(TranscriptionistWorklistProcedure procedure)
	{
		mPrincipaleReportDate = procedure.getProperty(TranscriptionistWorklistProcedure.PrincipalReportDate);
		mPrincipalReportInterpreter = procedure.getProperty(TranscriptionistWorklistProcedure.PrincipalReportInterpreter);
		mPrincipalReportInterpreterId = procedure.getProperty(TranscriptionistWorklistProcedure.PrincipalReportInterpreterId);
		mReasonForStudy = procedure.getProperty(TranscriptionistWorklistProcedure.ReasonForStudy);
		mRequestedProcedureId = procedure.getProperty(TranscriptionistWorklistProcedure.RequestedProcedureId);
		mStudyDescription = procedure.getProperty(TranscriptionistWorklistProcedure.StudyDescription);
		// Always copied into a list here, so after this constructor the field is not null.
		// readResolve stores it under ProcedureStepList.
		mProcedureStepList = Lists.newArrayList(procedure.getScheduledProcedureSteps());
		mNormalizedModality = procedure.getProperty(TranscriptionistWorklistProcedure.NormalizedModality);
		mNormalizedProcedureCode = procedure.getProperty(TranscriptionistWorklistProcedure.NormalizedProcedureCode);

		Collection<String> normalizedBodyParts = procedure.getProperty(TranscriptionistWorklistProcedure.ProcedureBodyPartList);
		// Copied only when present, which keeps null distinct from an empty list across the round
		// trip.
		if ( normalizedBodyParts != null )
		{
			mNormalizedBodyParts = Lists.newArrayList(normalizedBodyParts);
		}
	}

	public TranscriptionistWorklistProcedure readResolve()
	{
		TranscriptionistWorklistProcedure procedure = new TranscriptionistWorklistProcedure();
		procedure.setProperty(TranscriptionistWorklistProcedure.PrincipalReportDate, mPrincipaleReportDate);
		procedure.setProperty(TranscriptionistWorklistProcedure.PrincipalReportInterpreter, mPrincipalReportInterpreter);
		procedure.setProperty(TranscriptionistWorklistProcedure.PrincipalReportInterpreterId, mPrincipalReportInterpreterId);
		procedure.setProperty(TranscriptionistWorklistProcedure.ReasonForStudy, mReasonForStudy);
		procedure.setProperty(TranscriptionistWorklistProcedure.RequestedProcedureId, mRequestedProcedureId);
		procedure.setProperty(TranscriptionistWorklistProcedure.StudyDescription, mStudyDescription);
		procedure.setProperty(TranscriptionistWorklistProcedure.ProcedureStepList, mProcedureStepList);
		procedure.setProperty(TranscriptionistWorklistProcedure.NormalizedModality, mNormalizedModality);
		procedure.setProperty(TranscriptionistWorklistProcedure.NormalizedProcedureCode, mNormalizedProcedureCode);
		// Body parts go back under ProcedureBodyPartList, the key they were read from, even though
		// the field is named mNormalizedBodyParts.
		procedure.setProperty(TranscriptionistWorklistProcedure.ProcedureBodyPartList, mNormalizedBodyParts);
		return procedure;
	}
}
