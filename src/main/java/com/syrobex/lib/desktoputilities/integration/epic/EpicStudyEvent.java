/*
 * Holds a study identity built from the PACS id, patient id and accession number, together with
 * the event type, the side that sent it, and the StudyAction to carry out.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;
import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;
import com.syrobex.lib.desktoputilities.util.FileDrops.StudyAction;

/**
 * A class representing a received EpicStudy event.
 */
public class EpicStudyEvent {

	public final EpicStudyId mEpicStudyId;

	public final EventType mEventType;

	public final StudyAction mStudyAction;

	public final AppOwnerType mAppOwnerType;

	public EpicStudyEvent(String pacsId, PatientId patientId, AccessionNumber accessionNumber, EventType eventType, AppOwnerType ownerType, StudyAction studyAction) {
		super();
		// The three identifiers are combined into one EpicStudyId, whose equals and hashCode
		// compare all three.
		this.mEpicStudyId = new EpicStudyId(pacsId, patientId, accessionNumber);
		this.mEventType = eventType;
		this.mStudyAction = studyAction;
		this.mAppOwnerType = ownerType;
	}

	/**
	 * Defines available applications that can initiate epic study event request
	 */
	public enum AppOwnerType {

		LOCAL, REMOTE;
	}

}
