/*
 * Answers questions about a draft's contents: audio, template id, report text, and whether loading
 * must be finished.
 */
package com.syrobex.rwl.dictation.draft;

/**
 * What a saved dictation draft holds, as far as loading it again needs to know.
 */
public interface DraftData {

	boolean requiresFinishLoadingDraft();

	boolean hasAudio();

	boolean hasTemplateId();

	boolean hasReportText();
}
