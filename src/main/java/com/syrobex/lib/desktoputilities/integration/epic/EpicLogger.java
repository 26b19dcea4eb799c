package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;
import com.syrobex.lib.logging.DebugEventRecorder;

/**
 * Logger is responsible for logging events associated with watching and scanning epic drop directories
 */
class EpicLogger {
	
	private final EventRecorder mEventRecorder;
	private final String mName;
	
	/**
	 * The name is printed in brackets as {1} in every message so output from different loggers can
	 * be told apart.
	 */
	EpicLogger(EventRecorder eventRecorder, String name) {
		mEventRecorder = eventRecorder;
		mName = name;
	}
	
	/**
	 * Logs events without handler parameters.
	 * @param fileEventSourceMessageTag
	 * 			tag used for message be able to be searched and filtered on
	 * @param eventDescription
	 * 			description for logging events
	 * 			{1} - event sender name
	 * 			{2} - event description
	 */
	void logHandleEvent(String fileEventSourceMessageTag, String eventDescription) {
		// All logHandleEvent overloads use the DEBUG print type at info level; only logError uses
		// OTHER.
		mEventRecorder.tag(DebugEventRecorder.PrintType.DEBUG)
				.info(fileEventSourceMessageTag, "[{1}] {2}.", mEventRecorder.newArgument("name", mName),
						mEventRecorder.newArgument("handleMethod", eventDescription));
	}
	
	/**
	 * Logs events with a EventType.
	 * @param sourceMessageTag
	 * 			tag used for message be able to be searched and filtered on
	 * @param eventDescription
	 * 			description for logging events
	 * 			{1} - event sender name
	 * 			{2} - event description
	 * 			{3} - event type
	 */
	void logHandleEvent(String sourceMessageTag, String eventDescription, EventType eventType){
		mEventRecorder.tag(DebugEventRecorder.PrintType.DEBUG)
				.info(sourceMessageTag, "[{1}] {2} {3}.", mEventRecorder.newArgument("name", mName),
						mEventRecorder.newArgument(
						"handleMethod", eventDescription), mEventRecorder.newArgument("eventType", eventType));
	}

	/**
	 * Logs events with a EpicStudyEvent.
	 * @param sourceMessageTag
	 * 			tag used for message be able to be searched and filtered on
	 * @param eventDescription
	 * 			description for logging events
	 * 			{1} - event sender name
	 * 			{2} - event description
	 *          {3} -  eventType
	 *          {4} -  pacsIdentifier
	 *          {5} -  patientId
	 *          {6} -  accessionNumber
	 *          {7} -  applicationType
	 */
	void logHandleEvent(String sourceMessageTag, String eventDescription, EpicStudyEvent studyEvent) {
		// Dereferences the patient ID and accession number, so a null PatientId or AccessionNumber
		// throws here instead of logging.
		mEventRecorder.tag(DebugEventRecorder.PrintType.DEBUG)
				.info(sourceMessageTag, "[{1}] {2}. EventType={3}, PACS Identifier={4}, Patient ID={5}, Accession Number={6}, applicationType={7}.",
						mEventRecorder.newArgument("name", mName),
						mEventRecorder.newArgument("handleMethod", eventDescription),
						mEventRecorder.newArgument("eventType", studyEvent.mEventType),
						mEventRecorder.newArgument("pacsIdentifier", studyEvent.mEpicStudyId.mPacsIdentifier),
						mEventRecorder.newArgument("patientId", studyEvent.mEpicStudyId.mPatientId.getValue()),
						mEventRecorder.newArgument("accessionNumber", studyEvent.mEpicStudyId.mAccessionNumber.getValue()),
						mEventRecorder.newArgument("applicationType", studyEvent.mAppOwnerType));
	}

	/**
	 * Logs events with a EpicDropFile.
	 * @param sourceMessageTag
	 * 			tag used for message be able to be searched and filtered on
	 * @param eventDescription
	 * 			description for logging events
	 * 			{1} - event sender name
	 * 			{2} - event description
	 *          {3} -  eventType
	 *          {4} -  eventName
	 *          {5} -  outputFilePath
	 *          {6} -  pacsIdentifier
	 *          {7} -  patientId
	 *          {8} -  accessionNumber
	 *          {9} -  applicationType
	 */
	void logHandleEvent(String sourceMessageTag, String eventDescription, EpicDropFile dropFile) {
		// Overloads are chosen by static type: an EpicDropFile held in an EpicStudyEvent variable
		// goes to the overload above and loses the event name and file. The same null rule applies
		// here.
		mEventRecorder.tag(DebugEventRecorder.PrintType.DEBUG)
				.info(sourceMessageTag, "[{1}] {2}. EventType={3}, EventName={4}, Drop directory={5}, PACS Identifier={6}, Patient ID={7}, Accession Number={8}, applicationType={9}.",
						mEventRecorder.newArgument("name", mName),
						mEventRecorder.newArgument("handleMethod", eventDescription),
						mEventRecorder.newArgument("eventType", dropFile.mEventType),
						mEventRecorder.newArgument("eventName", dropFile.mEventName),
						mEventRecorder.newArgument("outputFilePath", dropFile.mOutputFilePath),
						mEventRecorder.newArgument("pacsIdentifier", dropFile.mEpicStudyId.mPacsIdentifier),
						mEventRecorder.newArgument("patientId", dropFile.mEpicStudyId.mPatientId.getValue()),
						mEventRecorder.newArgument("accessionNumber", dropFile.mEpicStudyId.mAccessionNumber.getValue()),
						mEventRecorder.newArgument("applicationType", dropFile.mAppOwnerType));
	}

	/**
	 * Logs at error level with the OTHER print type, unlike the DEBUG info calls above.
	 */
	public void logError(String sourceMessageTag, String message) {
		mEventRecorder.tag(DebugEventRecorder.PrintType.OTHER)
				.error(sourceMessageTag, "[{1}] {2}.", mEventRecorder.newArgument("name", mName),
						mEventRecorder.newArgument("message", message));
	}
}
