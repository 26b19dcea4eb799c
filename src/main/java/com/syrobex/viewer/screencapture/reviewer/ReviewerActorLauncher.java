/*
 * Wires up a reviewer for one finished recording. It builds a window factory bound to the capture
 * directory and frame sequence, then constructs the actor, whose constructor calls init(); no
 * reference to the actor is kept.
 */
package com.syrobex.viewer.screencapture.reviewer;

import MelvaVo.FrameSequence;
import MelvaVo.LogFileUploadClient;

import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

public class ReviewerActorLauncher {
	public static void launch(
		EventBus eventBus,
		FrameSequence recording,
		String captureDirectory,
		LogFileUploadClient uploader,
		String ffmpegPath) {

		final ReviewerViewFactory viewFactory = new ReviewerViewFactoryImpl(captureDirectory, recording);
		new ReviewerActor(eventBus, viewFactory, captureDirectory, uploader, ffmpegPath);
	}
}
