/*
 * Supplies a transcription's editor content; EMPTY_DATA returns the empty IMS HTML content
 * constant on every call.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.lib.desktoputilities.editor.EditorContent;

public interface TranscriptionData {

	TranscriptionData EMPTY_DATA = new TranscriptionData() {

		@Override
		public EditorContent getEdiorContent() {
			return EditorContent.EMPTY_IMS_HTML_CONTENT;
		}
	};

	EditorContent getEdiorContent();
}
