/*
 * Holds a flat copy of a WorklistRequestedProcedure's properties in typed fields and can turn it
 * back into a new procedure. The copying constructor reads each property by key, casts it to the
 * field's type and copies every collection into a fresh ArrayList. readResolve then creates an
 * empty WorklistRequestedProcedure and writes each field back under the same key. The constructor
 * and readResolve must stay symmetric: a field read in one but not written in the other is lost on
 * the round trip. The no-argument constructor leaves every field null, so readResolve on such an
 * instance sets every listed property to null.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

@SuppressWarnings("PMD.SingularField")
public class WorklistRequestedProcedureTransferObject1 {
	private String mRequestedProcedureId;
	/**
	 * Boxed, so a missing property is carried through as null rather than being turned into 0.
	 */
	private Integer mRemoteImageCount;
	private String mLockState;
	private WorklistUser mLockOwner;
	private String mComputedProcedureStatus;
	private Collection<WorklistAudioInfo> mAudioInfoList;
	private Collection<WorklistScheduledProcedureStep> mScheduledProcedureStepList;
	private WorklistPersonName mReportingDoctor;
	private String mReportingDoctorId;
	private Date mDictationDate;
	private String mRelevantClinicalInformation;
	private String mStudyDescription;
	private String mReasonForStudy;
	private Collection<String> mSpecialtyList;
	/**
	 * The explicit null equals the Java default for a reference field, so it changes nothing, and
	 * the copying constructor overwrites it anyway.
	 */
	private String mDicomModalityWorklistBin = null;
	private String mNormalizedProcedureCode;
	private String mNormalizedProcedureDescription;
	private String mNormalizedModality;
	private Collection<String> mProcedureBodyPartList;
	private String mDetails;
	private String mProcedureReadingGroup;

	/**
	 * Every field stays null here, and readResolve passes those nulls straight to setProperty.
	 */
	public WorklistRequestedProcedureTransferObject1() {}

	/**
	 * Create a transfer object from the worklist requested procedure.
	 *
	 * @param requestedProcedure
	 */
	@SuppressWarnings("unchecked")
	public WorklistRequestedProcedureTransferObject1(WorklistRequestedProcedure requestedProcedure) {
		// Each getProperty result is cast to the field's type. A property stored under another
		// type fails here with ClassCastException, while an absent property, if returned as null,
		// casts to null without error.
		mRequestedProcedureId = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.RequestedProcedureId);
		mRemoteImageCount = (Integer) requestedProcedure.getProperty(WorklistRequestedProcedure.RemoteImageCount);
		mLockState = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.LockState);
		mLockOwner = (WorklistUser) requestedProcedure.getProperty(WorklistRequestedProcedure.LockOwner);
		mComputedProcedureStatus = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.Hl7ComputedProcedureStatus);
		// Copying into a new ArrayList keeps later adds or removals on the source procedure's
		// collection out of this object, though the elements themselves are shared. A null
		// collection makes the ArrayList constructor throw NullPointerException, so this property
		// and the other three collections copied below must be present.
		mAudioInfoList = new ArrayList<>((Collection<WorklistAudioInfo>) requestedProcedure.getProperty(WorklistRequestedProcedure.AudioInfoList));
		// Scheduled steps are read through the dedicated getter rather than by property key, but
		// readResolve stores them back with setProperty under ScheduledProcedureStepList.
		mScheduledProcedureStepList = new ArrayList<>(requestedProcedure.getScheduledProcedureSteps());
		mReportingDoctor = (WorklistPersonName) requestedProcedure.getProperty(WorklistRequestedProcedure.ReportingDoctor);
		mReportingDoctorId = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.ReportingDoctorId);
		mDictationDate = (Date) requestedProcedure.getProperty(WorklistRequestedProcedure.DictationDate);
		mRelevantClinicalInformation = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.RelevantClinicalInformation);
		mStudyDescription = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.StudyDescription);
		mReasonForStudy = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.ReasonForStudy);
		mSpecialtyList = new ArrayList<>((Collection<String>) requestedProcedure.getProperty(WorklistRequestedProcedure.SpecialtyList));
		mDicomModalityWorklistBin = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.DicomModalityWorklistBin);
		mNormalizedProcedureCode = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.NormalizedProcedureCode);
		mNormalizedProcedureDescription = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.NormalizedProcedureDescription);
		mNormalizedModality = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.NormalizedModality);
		mProcedureBodyPartList = new ArrayList<>((Collection<String>) requestedProcedure.getProperty(WorklistRequestedProcedure.ProcedureBodyPartList));
		mDetails = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.Details);
		mProcedureReadingGroup = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.ProcedureReadingGroup);
	}

	/**
	 * Convert this object to an actual requested procedure.
	 *
	 * @return worklist requested procedure.
	 */
	public WorklistRequestedProcedure readResolve() {
		// Starts from an empty procedure, so any property not held in a field here keeps whatever
		// the no-argument constructor of WorklistRequestedProcedure gives it.
		WorklistRequestedProcedure requestedProcedure = new WorklistRequestedProcedure();
		requestedProcedure.setProperty(WorklistRequestedProcedure.RequestedProcedureId, mRequestedProcedureId);
		requestedProcedure.setProperty(WorklistRequestedProcedure.RemoteImageCount, mRemoteImageCount);
		requestedProcedure.setProperty(WorklistRequestedProcedure.LockState, mLockState);
		requestedProcedure.setProperty(WorklistRequestedProcedure.LockOwner, mLockOwner);
		requestedProcedure.setProperty(WorklistRequestedProcedure.Hl7ComputedProcedureStatus, mComputedProcedureStatus);
		// The stored ArrayLists are passed on without copying, so the returned procedure shares
		// them with this object. Two calls to readResolve give two procedures that share the same
		// lists.
		requestedProcedure.setProperty(WorklistRequestedProcedure.AudioInfoList, mAudioInfoList);
		requestedProcedure.setProperty(WorklistRequestedProcedure.ScheduledProcedureStepList, mScheduledProcedureStepList);
		requestedProcedure.setProperty(WorklistRequestedProcedure.ReportingDoctor, mReportingDoctor);
		requestedProcedure.setProperty(WorklistRequestedProcedure.ReportingDoctorId, mReportingDoctorId);
		requestedProcedure.setProperty(WorklistRequestedProcedure.DictationDate, mDictationDate);
		requestedProcedure.setProperty(WorklistRequestedProcedure.RelevantClinicalInformation, mRelevantClinicalInformation);
		requestedProcedure.setProperty(WorklistRequestedProcedure.StudyDescription, mStudyDescription);
		requestedProcedure.setProperty(WorklistRequestedProcedure.ReasonForStudy, mReasonForStudy);
		requestedProcedure.setProperty(WorklistRequestedProcedure.SpecialtyList, mSpecialtyList);
		requestedProcedure.setProperty(WorklistRequestedProcedure.DicomModalityWorklistBin, mDicomModalityWorklistBin);
		requestedProcedure.setProperty(WorklistRequestedProcedure.NormalizedProcedureCode, mNormalizedProcedureCode);
		requestedProcedure.setProperty(WorklistRequestedProcedure.NormalizedProcedureDescription, mNormalizedProcedureDescription);
		requestedProcedure.setProperty(WorklistRequestedProcedure.NormalizedModality, mNormalizedModality);
		requestedProcedure.setProperty(WorklistRequestedProcedure.ProcedureBodyPartList, mProcedureBodyPartList);
		requestedProcedure.setProperty(WorklistRequestedProcedure.Details, mDetails);
		requestedProcedure.setProperty(WorklistRequestedProcedure.ProcedureReadingGroup, mProcedureReadingGroup);

		// Each call builds a new procedure and leaves the fields of this object unchanged.
		return requestedProcedure;
	}
}
