/*
 * Holds a flat copy of a WorklistRequestedProcedure's properties, including its ordering-doctor
 * map, and can rebuild a new procedure from it. The copying constructor reads each property by
 * key, casts it and copies collections into fresh ArrayLists. It also splits the OrderingDoctor
 * map into two parallel lists, one of keys and one of values. readResolve first rejoins those
 * lists through reconstructOrderingDoctorsMap, then writes each field back under its key on an
 * empty procedure. The two lists must keep equal length and matching positions, or the rebuild
 * fails its size check.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("PMD.SingularField")
public class WorklistRequestedProcedureTransferObject2 {
	private String mRequestedProcedureId;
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
	private String mDicomModalityWorklistBin = null;
	/**
	 * Keys of the OrderingDoctor map in its iteration order, where entry i pairs with entry i of
	 * mOrderingDoctorValues. It stays null when the source procedure had no map.
	 */
	private List<String> mOrderingDoctorKeys;
	/**
	 * Values aligned by index with mOrderingDoctorKeys, and set or left null together with it.
	 */
	private List<WorklistPersonName> mOrderingDoctorValues;
	private String mNormalizedProcedureCode;
	private String mNormalizedProcedureDescription;
	private String mNormalizedModality;
	private Collection<String> mProcedureBodyPartList;
	private String mDetails;
	private String mProcedureReadingGroup;

	/**
	 * Leaves every field null, including both ordering-doctor lists, so readResolve then writes a
	 * null ordering-doctor map.
	 */
	public WorklistRequestedProcedureTransferObject2() {}

	/**
	 * Create a transfer object from the worklist requested procedure.
	 *
	 * @param requestedProcedure
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public WorklistRequestedProcedureTransferObject2(WorklistRequestedProcedure requestedProcedure) {
		// Each value is cast to the field's type, and a property stored under another type throws
		// ClassCastException here.
		mRequestedProcedureId = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.RequestedProcedureId);
		mRemoteImageCount = (Integer) requestedProcedure.getProperty(WorklistRequestedProcedure.RemoteImageCount);
		mLockState = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.LockState);
		mLockOwner = (WorklistUser) requestedProcedure.getProperty(WorklistRequestedProcedure.LockOwner);
		mComputedProcedureStatus = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.Hl7ComputedProcedureStatus);
		// New ArrayLists detach this object from later changes to the source collections. A null
		// collection makes the constructor throw NullPointerException, so this property, the
		// scheduled steps, the specialty list and the body-part list must be present.
		mAudioInfoList = new ArrayList<>((Collection<WorklistAudioInfo>) requestedProcedure.getProperty(WorklistRequestedProcedure.AudioInfoList));
		mScheduledProcedureStepList = new ArrayList<>(requestedProcedure.getScheduledProcedureSteps());
		mReportingDoctor = (WorklistPersonName) requestedProcedure.getProperty(WorklistRequestedProcedure.ReportingDoctor);
		mReportingDoctorId = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.ReportingDoctorId);
		mDictationDate = (Date) requestedProcedure.getProperty(WorklistRequestedProcedure.DictationDate);
		mRelevantClinicalInformation = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.RelevantClinicalInformation);
		mStudyDescription = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.StudyDescription);
		mReasonForStudy = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.ReasonForStudy);
		mSpecialtyList = new ArrayList<>((Collection<String>) requestedProcedure.getProperty(WorklistRequestedProcedure.SpecialtyList));
		mDicomModalityWorklistBin = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.DicomModalityWorklistBin);

		// The raw Map type and unchecked cast need the rawtypes and unchecked suppressions. A null
		// property skips the block below and leaves both lists null.
		Map orderingDoctorsMap = (Map<String, WorklistPersonName>) requestedProcedure.getProperty(WorklistRequestedProcedure.OrderingDoctor);
		if (orderingDoctorsMap != null) {
			// The map must actually be a LinkedHashMap, or this cast throws ClassCastException.
			// keySet and values of one map iterate in the same entry order, so {"A"->X, "B"->Y}
			// becomes keys [A, B] and values [X, Y], with index i matching in both lists.
			mOrderingDoctorKeys = new ArrayList<>(((LinkedHashMap<String, WorklistPersonName>) orderingDoctorsMap).keySet());
			mOrderingDoctorValues = new ArrayList<>(((LinkedHashMap<String, WorklistPersonName>) orderingDoctorsMap).values());
		}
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
		// The map is rebuilt first, so a size mismatch between the two lists aborts with
		// IllegalStateException before any procedure is created.
		LinkedHashMap<String, WorklistPersonName> map = reconstructOrderingDoctorsMap();

		WorklistRequestedProcedure requestedProcedure = new WorklistRequestedProcedure();
		requestedProcedure.setProperty(WorklistRequestedProcedure.RequestedProcedureId, mRequestedProcedureId);
		requestedProcedure.setProperty(WorklistRequestedProcedure.RemoteImageCount, mRemoteImageCount);
		requestedProcedure.setProperty(WorklistRequestedProcedure.LockState, mLockState);
		requestedProcedure.setProperty(WorklistRequestedProcedure.LockOwner, mLockOwner);
		requestedProcedure.setProperty(WorklistRequestedProcedure.Hl7ComputedProcedureStatus, mComputedProcedureStatus);
		// Lists are handed over without copying, so the returned procedure shares them with this
		// object.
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
		// A null here, from an absent OrderingDoctor property or the no-argument constructor, is
		// stored as a null property value.
		requestedProcedure.setProperty(WorklistRequestedProcedure.OrderingDoctor, map);
		requestedProcedure.setProperty(WorklistRequestedProcedure.NormalizedProcedureCode, mNormalizedProcedureCode);
		requestedProcedure.setProperty(WorklistRequestedProcedure.NormalizedProcedureDescription, mNormalizedProcedureDescription);
		requestedProcedure.setProperty(WorklistRequestedProcedure.NormalizedModality, mNormalizedModality);
		requestedProcedure.setProperty(WorklistRequestedProcedure.ProcedureBodyPartList, mProcedureBodyPartList);
		requestedProcedure.setProperty(WorklistRequestedProcedure.Details, mDetails);
		requestedProcedure.setProperty(WorklistRequestedProcedure.ProcedureReadingGroup, mProcedureReadingGroup);

		return requestedProcedure;
	}

	// Rebuilds the ordered map from the parallel key and value lists.
	private LinkedHashMap<String, WorklistPersonName> reconstructOrderingDoctorsMap() {
		// Only the key list is tested, because the constructor sets both lists together or
		// neither.
		if (mOrderingDoctorKeys == null) {
			return null;
		}

		// A LinkedHashMap puts entries back in list order, which is the iteration order of the
		// source map.
		LinkedHashMap<String, WorklistPersonName> map = new LinkedHashMap<>();
		// Guava's checkState throws IllegalStateException when the lengths differ, for example 3
		// keys against 2 values, so entries are never dropped or paired with the wrong value.
		Preconditions.checkState(mOrderingDoctorKeys.size() == mOrderingDoctorValues.size());
		for (int i = 0; i < mOrderingDoctorKeys.size(); i++) {
			// If a key ever repeated, put would replace its earlier value and leave fewer entries
			// than the list holds. Lists filled from a map's keySet cannot contain a repeated key.
			map.put(mOrderingDoctorKeys.get(i), mOrderingDoctorValues.get(i));
		}
		// Each call returns a new map, though the WorklistPersonName values in it are the same
		// objects held in the list.
		return map;
	}
}
