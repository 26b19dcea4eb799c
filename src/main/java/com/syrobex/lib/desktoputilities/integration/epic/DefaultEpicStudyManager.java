/*
 * Wraps the details of a locally produced drop file into an EpicDropFile and tells it to the study
 * manager actor.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;
import com.syrobex.lib.desktoputilities.integration.epic.EpicStudyEvent.AppOwnerType;
import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;
import com.syrobex.lib.desktoputilities.util.FileDrops.StudyAction;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;

import java.io.File;

/**
 * Forwards locally generated drop files to the study manager actor.
 */
class DefaultEpicStudyManager implements EpicStudyManager {

	private final ActorRef mEpicStudyManagerActor;

	DefaultEpicStudyManager(ActorRef epicStudyManagerActor) {
		mEpicStudyManagerActor = epicStudyManagerActor;
	}

	@Override
	public void handleEpicDropFile(String pacsId, File outputPath, PatientId patientId, AccessionNumber accessionNumber,
			String eventName, EventType eventType, StudyAction studyAction) {
		// Every event built here is marked AppOwnerType.LOCAL, which sets it apart from the REMOTE
		// events made when watched drop files are read; arguments are passed on without checks.
		mEpicStudyManagerActor.tell(new EpicDropFile(pacsId, outputPath, patientId, accessionNumber, eventName,
				eventType, AppOwnerType.LOCAL, studyAction));
	}

}
