/*
 * Background task, submitted when the reviewer reaches its final state, that removes the capture
 * directory and logs an error if removeDirectory reports failure. It runs on the shared thread
 * cache rather than on the actor's own thread.
 */
package com.syrobex.viewer.screencapture.reviewer;

import FileUtilities.FileOperations;

import com.syrobex.lib.logging.DebugUtilities;

class DeleteCaptureDirectoryTask implements Runnable {
	final ReviewerActor.StateMachine machine;
	final ReviewerActor actor;

	DeleteCaptureDirectoryTask(ReviewerActor.StateMachine machine, ReviewerActor actor) {
		this.machine = machine;
		this.actor = actor;
	}

	@Override
	public void run() {
		// The machine name followed by "]" prefixes each message, in the same way as the other
		// reviewer log lines.
		DebugUtilities
			.printTrace(machine.getName()
				+ "] Deleting screen capture directory: "
				+ actor.captureDirectory);
		if (!FileOperations.removeDirectory(actor.captureDirectory)) {
			DebugUtilities
				.printError(machine.getName()
					+ "] Failed to delete screen capture directory: "
					+ actor.captureDirectory);
		}
	}
}
