/*
 * Background upload of one session. It writes the notes file, collects the directory's .avi and
 * .txt files and hands them to the upload client. It then always reports completion to the actor.
 */
package com.syrobex.viewer.screencapture.reviewer;

import GuiUtilities.Dialog.ProgressMeterModel;

import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.screencapture.ScreenCaptureException;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

class UploadTask implements Runnable {
	final String notes;
	final ReviewerActor actor;

	UploadTask(
		ReviewerActor actor,
		String notes) {
		this.actor = actor;
		this.notes = notes;
	}

	@Override
	public void run() {
		File screenCapture = new File(actor.captureDirectory);
		// Notes are written first so that Notes.txt is present when the directory is listed and is
		// uploaded along with the video.
		ReviewerActor.writeNotes(screenCapture, notes);

		List<File> uploadables = Lists.newArrayList();
		for (File each : screenCapture.listFiles()) {
			if (ReviewerActor.isUploadable(each)) {
				DebugUtilities
					.printTrace(
						MessageFormat.format(
							"{0}] Will upload to server file {1}",
							actor.getName(),
							each.getAbsolutePath()));
				uploadables.add(each);
			}
		}

		// A failed upload is only published as a ScreenCaptureException. Completion is still
		// reported below, so the session closes and its directory is deleted either way.
		if (!actor.uploader.uploadFiles(new ProgressMeterModel(), uploadables)) {
			actor.publish(new ScreenCaptureException(ScreenCaptureException.Reason.CANNOT_UPLOAD));
		}

		actor.tell(new UploadCompleteEvent());
	}
}
