/*
 * Lists the local states of a transcription item. Each state prints a short display label through
 * toString instead of its constant name.
 */
package com.syrobex.twl.localstate;

public enum LocalTranscriptionState {
	TRANSCRIBING("Transcribing"),
	DONE("Done"),
	EDITING_TRANSCRIBED("Editing");

	private final String mStateName;

	private LocalTranscriptionState(String name) {
		mStateName = name;
	}

	@Override
	public String toString() {
		return mStateName;
	}
}
