/*
 * Turns each call into a message told to one actor: study events pass through unchanged, directory
 * registration and removal become Path-based watch events, and close sends a shutdown event.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.lib.desktoputilities.util.FileDropWatcher.FileProcessor;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;

import java.io.File;

/**
 * Forwards study events and watched drop directory changes to the study
 * manager actor.
 */
class DefaultEpicPeerReviewStudyManager implements EpicPeerReviewStudyManager {

	private final ActorRef mEpicStudyManagerActor;

	DefaultEpicPeerReviewStudyManager(ActorRef epicStudyManagerActor) {
		mEpicStudyManagerActor = epicStudyManagerActor;
	}

	@Override
	public void handleEpicStudyEvent(EpicStudyEvent studyEvent) {
		mEpicStudyManagerActor.tell(studyEvent);
	}

	@Override
	public void addWatchedDirectory(File rootDirectory, FileProcessor processor) {
		// The File is turned into a Path because the watch events carry Path values; a null
		// directory fails here before any message is sent.
		mEpicStudyManagerActor.tell(new RegisterWatchPathEvent(rootDirectory.toPath(), processor));
	}

	@Override
	public void removeWatchedDirectory(File rootDirectory) {
		mEpicStudyManagerActor.tell(new DeregisterWatchPathEvent(rootDirectory.toPath()));
	}

	public void close() {
		mEpicStudyManagerActor.tell(new ShutdownEvent());
	}
}
