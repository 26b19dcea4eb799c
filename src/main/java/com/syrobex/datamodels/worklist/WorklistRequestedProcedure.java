/*
 * Holds one requested procedure as a property map plus a separate, ordered table of its scheduled
 * procedure steps keyed by step id. The overridden getProperty and setProperty route the
 * ScheduledProcedureStepList key to that table instead of the map, copy incoming audio lists, and
 * copy ordering-doctor maps into a LinkedHashMap. Adding a step links the step back to this
 * procedure, and the order sets itself as this procedure's parent through a one-shot
 * package-private setter. replicate() builds a detached copy with freshly replicated steps but no
 * parent order, so the caller must attach it before getWorklistOrder works.
 */
package com.syrobex.datamodels.worklist;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorklistRequestedProcedure extends MapDataModel<WorklistRequestedProcedure.RequestedProcedureProperty> implements ReplicableDataModel {

	/**
	 * Each key pairs a value type, a label and a display name; the first several keys pass null as
	 * their display name.
	 */
	public static final RequestedProcedureProperty RequestedProcedureId =
			new RequestedProcedureProperty(String.class, "RequestedProcedureId", null);
	/**
	 * Deprecated, but replicate() still copies it so existing values survive.
	 */
	@Deprecated
	public static final RequestedProcedureProperty RemoteImageCount =
			new RequestedProcedureProperty(Integer.class, "RemoteImageCount", null);
	public static final RequestedProcedureProperty LockState =
			new RequestedProcedureProperty(String.class, "LockState", null);
	public static final RequestedProcedureProperty LockOwner =
			new RequestedProcedureProperty(WorklistUser.class, "LockOwner", null);
	public static final RequestedProcedureProperty Hl7ComputedProcedureStatus =
			new RequestedProcedureProperty(String.class, "Hl7ComputedProcedureStatus", null);
	/**
	 * The constructor stores a new empty list here; the value is kept as a copy made by
	 * setAudioInfoList.
	 */
	public static final RequestedProcedureProperty AudioInfoList =
			new RequestedProcedureProperty(Collection.class, "AudioInfoList", null);
	/**
	 * This key never holds a value in the property map; getProperty and setProperty map it to
	 * mScheduledProcedureStepMap.
	 */
	public static final RequestedProcedureProperty ScheduledProcedureStepList =
			new RequestedProcedureProperty(Collection.class, "ScheduledProcedureStepList", null);
	public static final RequestedProcedureProperty ReportingDoctor =
			new RequestedProcedureProperty(WorklistPersonName.class, "ReportingDoctor", "Reporting Doctor");
	public static final RequestedProcedureProperty ReportingDoctorId =
			new RequestedProcedureProperty(String.class, "ReportingDoctorId", "Reporting Doctor ID");
	public static final RequestedProcedureProperty DictationDate =
			new RequestedProcedureProperty(Date.class, "DictationDate", "Dictation Date");
	public static final RequestedProcedureProperty RelevantClinicalInformation =
			new RequestedProcedureProperty(String.class, "RelevantClinicalInformation", "Relevant Clinical Information");
	public static final RequestedProcedureProperty StudyDescription =
			new RequestedProcedureProperty(String.class, "StudyDescription", "Study Description");
	public static final RequestedProcedureProperty ReasonForStudy =
			new RequestedProcedureProperty(String.class, "ReasonForStudy", "Reason for Study");
	/**
	 * setProperty keeps a LinkedHashMap value as given and copies any other Map into a new
	 * LinkedHashMap.
	 */
	public static final RequestedProcedureProperty OrderingDoctor =
			new RequestedProcedureProperty(Map.class, "OrderingDoctor", "Ordering Doctor");
	@Deprecated
	public static final RequestedProcedureProperty SpecialtyList =
			new RequestedProcedureProperty(Collection.class, "SpecialtyList", "Specialty List");
	public static final RequestedProcedureProperty DicomModalityWorklistBin =
			new RequestedProcedureProperty(String.class, "DicomModalityWorklistBin", "DICOM Modality Worklist Bin");
	
	public static final RequestedProcedureProperty NormalizedProcedureCode =
			new RequestedProcedureProperty(String.class, "NormalizedProcedureCode", "Normalized Procedure Code");
	public static final RequestedProcedureProperty NormalizedProcedureDescription =
			new RequestedProcedureProperty(String.class, "NormalizedProcedureDescription", "Normalized Procedure Description");	
	public static final RequestedProcedureProperty NormalizedModality =
			new RequestedProcedureProperty(String.class,"NormalizedModality", "Normalized Modality");
	public static final RequestedProcedureProperty ProcedureBodyPartList =
			new RequestedProcedureProperty(Collection.class, "ProcedureBodyPartList", "Procedure Body Part List");
	public static final RequestedProcedureProperty Details =
			new RequestedProcedureProperty(String.class, "Details", "Details");

	public static final RequestedProcedureProperty ProcedureReadingGroup =
			new RequestedProcedureProperty(String.class, "ProcedureReadingGroup", "Procedure ReadingGroup");

	/**
	 * String constants; LockState is typed String, so values such as these can be stored under it.
	 */
	public static final String LOCK_STATE_DICTATABLE = "dictatable";
	public static final String LOCK_STATE_DICTATE_RESERVED = "dictate-reserved";
	public static final String LOCK_STATE_DICTATING = "dictate-locked";
	public static final String LOCK_STATE_DICTATE_PARKED = "dictate-parked";
	public static final String LOCK_STATE_DICTATED = "dictated";
	public static final String LOCK_STATE_TRANSCRIBE_RESERVED = "transcribe-reserved";
	public static final String LOCK_STATE_TRANSCRIBING = "transcribe-locked";
	public static final String LOCK_STATE_TRANSCRIBED = "transcribed";
	public static final String LOCK_STATE_ADDENDING = "addending";
	public static final String LOCK_STATE_ADDENDUM_PARKED = "addendum-parked";

	/**
	 * Steps keyed by their ScheduledProcedureStepId at the moment they are added; a LinkedHashMap
	 * keeps the order in which they were added.
	 */
	private Map<String, WorklistScheduledProcedureStep> mScheduledProcedureStepMap;
	/**
	 * Stays null until setWorklistOrderParent is called; a replica starts without it.
	 */
	private WorklistOrder mParentWorklistOrder;

	/**
	 * The three list properties start as empty lists, so replicateSpecialtyList can copy
	 * SpecialtyList without a null check. Until the step map is assigned, reading
	 * ScheduledProcedureStepList would hit a null map.
	 */
	public WorklistRequestedProcedure() {
		setProperty(AudioInfoList, new ArrayList<WorklistAudioInfo>());
		setProperty(SpecialtyList, new ArrayList<Object>());
		mScheduledProcedureStepMap = new LinkedHashMap<String, WorklistScheduledProcedureStep>();
		setProperty(ProcedureBodyPartList, new ArrayList<String>());
	}

	@Override
	public WorklistRequestedProcedure replicate() {
		WorklistRequestedProcedure requestedProcedure = new WorklistRequestedProcedure();
		
		// make sure to keep this list up to date if new properties are added here!
		requestedProcedure.setProperty(RequestedProcedureId,		getProperty(RequestedProcedureId));
		requestedProcedure.setProperty(RemoteImageCount,			getProperty(RemoteImageCount));
		requestedProcedure.setProperty(LockState,					getProperty(LockState));
		requestedProcedure.setProperty(LockOwner,					getProperty(LockOwner));
		requestedProcedure.setProperty(Hl7ComputedProcedureStatus,	getProperty(Hl7ComputedProcedureStatus));
		
		requestedProcedure.setProperty(ReportingDoctor,				getProperty(ReportingDoctor));
		requestedProcedure.setProperty(ReportingDoctorId,			getProperty(ReportingDoctorId));
		requestedProcedure.setProperty(RelevantClinicalInformation,	getProperty(RelevantClinicalInformation));
		requestedProcedure.setProperty(StudyDescription,            getProperty(StudyDescription));
		requestedProcedure.setProperty(ReasonForStudy,				getProperty(ReasonForStudy));
		requestedProcedure.setProperty(DicomModalityWorklistBin,	getProperty(DicomModalityWorklistBin));
		requestedProcedure.setProperty(OrderingDoctor, getProperty(OrderingDoctor));
		// The copy gets a new list, but the list elements are the same objects.
		replicateSpecialtyList(requestedProcedure);
		// Each step is replicated rather than shared, because a step that already has a parent
		// would throw when the copy tried to adopt it.
		replicateScheduledProcedureSteps(requestedProcedure);
		
		DataModelReplicationUtils.replicateReplicableDataModelCollection(this, requestedProcedure, AudioInfoList);
		DataModelReplicationUtils.replicateDate(this, requestedProcedure, DictationDate);
		requestedProcedure.setProperty(NormalizedProcedureCode,			getProperty(NormalizedProcedureCode));
		requestedProcedure.setProperty(NormalizedProcedureDescription,	getProperty(NormalizedProcedureDescription));
		requestedProcedure.setProperty(NormalizedModality,				getProperty(NormalizedModality));
		DataModelReplicationUtils.replicateList(this, requestedProcedure, ProcedureBodyPartList);
		requestedProcedure.setProperty(Details,							getProperty(Details));
		requestedProcedure.setProperty(ProcedureReadingGroup,			getProperty(ProcedureReadingGroup));
		
		// The two external keys are passed to setProperty, so they must be
		// RequestedProcedureProperty instances declared in WorklistOrderExternalProperties.
		replicatePrivateProperties(requestedProcedure);
		
		return requestedProcedure;
	}

	private void replicatePrivateProperties(WorklistRequestedProcedure requestedProcedure) {
		requestedProcedure.setProperty(WorklistOrderExternalProperties.ProcedureWorkload,
				getProperty(WorklistOrderExternalProperties.ProcedureWorkload));
		requestedProcedure.setProperty(WorklistOrderExternalProperties.ReadingGroupWeighting,
				getProperty(WorklistOrderExternalProperties.ReadingGroupWeighting));
	}

	private void replicateScheduledProcedureSteps(WorklistRequestedProcedure requestedProcedure) {
		// getScheduledProcedureSteps returns a snapshot, so adding steps to the target cannot
		// disturb this loop.
		for (WorklistScheduledProcedureStep sps : getScheduledProcedureSteps()) {
			requestedProcedure.addScheduledProcedureStep(sps.replicate());
		}
	}

	private void replicateSpecialtyList(WorklistRequestedProcedure requestedProcedure) {
        // Requires SpecialtyList to hold a non-null collection, because the ArrayList copy
        // constructor throws on null.
        List<Object> newSpecialtyList = new ArrayList<Object>((Collection<?>) getProperty(SpecialtyList));
        requestedProcedure.setProperty(SpecialtyList, newSpecialtyList);
    }

	@Override
	public Collection<RequestedProcedureProperty> getProperties() {
		return RequestedProcedureProperty.getAll();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getProperty(RequestedProcedureProperty key) throws IllegalArgumentException {
		// The caller gets a new ArrayList of the current steps each time, so changing the returned
		// list does not change this procedure.
		if (key == ScheduledProcedureStepList) {
			return (T) new ArrayList<WorklistScheduledProcedureStep>(mScheduledProcedureStepMap.values());
		}
		return super.getProperty(key);
	}

	@Override
	@SuppressWarnings ("unchecked")
        public void setProperty(RequestedProcedureProperty key, Object value) throws IllegalArgumentException {
		if (key == ScheduledProcedureStepList) {
			setScheduledProcedureSteps((Collection<WorklistScheduledProcedureStep>) value);
		} else if (key == AudioInfoList) {
			setAudioInfoList((Collection<WorklistAudioInfo>) value);
		} else if (key == OrderingDoctor && value != null && !(value instanceof LinkedHashMap)) {
			super.setProperty(key, new LinkedHashMap<String, String>((Map) value));
		} else {
			super.setProperty(key, value);
		}
	}

	/**
	 * The id is read once, at add time, so changing a step's id afterwards does not re-key it.
	 * Adding a second step with the same id replaces the first in the map but keeps the original
	 * position; the replaced step still points to this procedure as its parent. A step that
	 * already has a parent makes setRequestedProcedureParent throw after the put has happened.
	 */
	public void addScheduledProcedureStep(WorklistScheduledProcedureStep scheduledProcedureStep) {
		mScheduledProcedureStepMap.put((String)scheduledProcedureStep.getProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepId), scheduledProcedureStep);
		scheduledProcedureStep.setRequestedProcedureParent(this);
	}

	/**
	 * Clears the existing table first, so the given collection becomes the complete list of steps.
	 */
	private void setScheduledProcedureSteps(Collection<WorklistScheduledProcedureStep> scheduledProcedureStepList) {
		mScheduledProcedureStepMap.clear();
		for (WorklistScheduledProcedureStep scheduledProcedureStep : scheduledProcedureStepList) {
			addScheduledProcedureStep(scheduledProcedureStep);
		}
	}

	public void setAudioInfoList(Collection<WorklistAudioInfo> audioInfoList) {
		// Stores a new ArrayList, so later changes to the caller's collection are not seen here.
		super.setProperty(AudioInfoList, new ArrayList<WorklistAudioInfo>(audioInfoList));
	}

	/**
	 * Returns null when no step was added under that id.
	 */
	public WorklistScheduledProcedureStep getScheduledProcedureStep(String scheduledProcedureStepId) {
		return mScheduledProcedureStepMap.get(scheduledProcedureStepId);
	}

	@SuppressWarnings("unchecked")
	public Collection<WorklistScheduledProcedureStep> getScheduledProcedureSteps() {
		return (Collection<WorklistScheduledProcedureStep>)getProperty(ScheduledProcedureStepList);
	}

	public String getRequestedProcedureId() {
		return (String)getProperty(RequestedProcedureId);
	}

	/**
	 * One-shot: a second call throws even when it passes the same order. Passing null leaves the
	 * parent unset.
	 */
	void setWorklistOrderParent(WorklistOrder order) {
		if (mParentWorklistOrder != null) {
			throw new IllegalStateException("Order parent already set!");
		}
		mParentWorklistOrder = order;
	}

	public WorklistOrder getWorklistOrder() {
		if (mParentWorklistOrder == null) {
			throw new IllegalStateException("Order parent not set!");
		}
		return mParentWorklistOrder;
	}
	
	/**
	 * Reads the field directly, so a procedure without a parent prints "null" instead of throwing.
	 * For example, with no parent and id 42 the result is "null, RPID 42".
	 */
	public String toIdString() {
		String orderIdString = mParentWorklistOrder == null ? "null" : getWorklistOrder().toIdString();
		return orderIdString + ", RPID " + getRequestedProcedureId();
	}
	
	// Formats the study classifier attributes as text for logging.
	@SuppressWarnings("unchecked")
	public String logStudyClassifierAttributes() {
		// Each attribute starts on its own line, indented four spaces. A null
		// ProcedureBodyPartList prints "null"; otherwise the body parts are joined with commas.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("\n    Normalized procedure code = " + getProperty(NormalizedProcedureCode));
		strBuilder.append("\n    Normalized modality = " + getProperty(NormalizedModality));
		Collection<String> bodyParts = (Collection<String>) getProperty(ProcedureBodyPartList);
		String bodyPartsString = (bodyParts == null) ? "null" : StringJoin.collectionJoin(bodyParts, ",");
		strBuilder.append("\n    Body Parts = " + bodyPartsString);
		strBuilder.append("\n    Details = " + getProperty(Details));
		
		return strBuilder.toString();
	}
	

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + toIdString() + "]";
	}

	/**
	 * Properties belonging to an WorklistRequestedProcedure data model.
	 */
	public static class RequestedProcedureProperty extends NamedModelProperty {

		RequestedProcedureProperty(Class<?> propertyType, String propertyLabel, String properyDisplayName) {
			super(propertyType, propertyLabel, properyDisplayName);
		}

		/**
		 * Delegates to NamedModelProperty and passes this subclass's Class object.
		 */
		public static Collection<RequestedProcedureProperty> getAll() {
			return NamedModelProperty.getAll(RequestedProcedureProperty.class);
		}

		public static ModelProperty getByName(String name) {
			return getByName(RequestedProcedureProperty.class, name);
		}
	}
}
