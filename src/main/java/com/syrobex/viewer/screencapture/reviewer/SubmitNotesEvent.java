/*
 * Message carrying the user's notes from the window to the actor, which passes them to the upload
 * that writes Notes.txt.
 */
package com.syrobex.viewer.screencapture.reviewer;

public class SubmitNotesEvent  {
	public final String notes;

	public SubmitNotesEvent(final String notes) {
		this.notes = notes;
	}
}
