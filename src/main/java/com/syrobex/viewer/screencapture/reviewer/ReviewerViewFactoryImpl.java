/*
 * Holds the capture directory and recording until the actor exists, then builds a ReviewerWindow
 * that plays that recording and reports to that actor.
 */
package com.syrobex.viewer.screencapture.reviewer;

import MelvaVo.FrameSequence;

final class ReviewerViewFactoryImpl implements ReviewerViewFactory {
	final String directory;
	final FrameSequence recording;

	ReviewerViewFactoryImpl(
		String directory,
		FrameSequence recording) {

		this.directory = directory;
		this.recording = recording;
	}

	@Override
	public ReviewerView createView(ReviewerActor actor) {
		return new ReviewerWindow(actor, directory, recording);

	}
}
