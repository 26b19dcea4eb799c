package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;
import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;
import com.syrobex.lib.desktoputilities.util.FileDrops.StudyAction;

import java.io.File;

/**
 * Event describing a drop directory output file.
 */
public class EpicDropFile extends EpicStudyEvent {
	
	/**
	 * Logged by EpicLogger under the label "Drop directory".
	 */
	public final File mOutputFilePath;
	public final String mEventName;

	/**
	 * Constructor
	 * 
	 * @param pacsId
	 * 				PACS Identifier
	 * @param outputFilePath
	 *            the output drop file
	 * @param patientId
	 *            study Patient Id
	 * @param accessionNumber
	 *            study Accession Number
	 * @param eventName
	 *            event name
	 * @param type
	 *            event type
	 * @param appOwnerType
	 *            Local or Remote event originator.
	 * @param studyAction
	 *            the action that should be taken if a study is available
	 */
	public EpicDropFile(String pacsId, File outputFilePath, PatientId patientId, AccessionNumber accessionNumber,
			String eventName, EventType type, AppOwnerType appOwnerType, StudyAction studyAction) {
		// The parent holds study identity, event type, owner and action; this class adds only the
		// output file and event name.
		super(pacsId, patientId, accessionNumber, type, appOwnerType, studyAction);
		mOutputFilePath = outputFilePath;
		mEventName = eventName;
	}

}
