/*
 * Lifecycle of a dictation recorded live: initialization, then starting either fresh or from saved
 * draft data. Further methods request a draft, flush audio and draft data to disk, discard the
 * audio, and return the main and edit-stream audio files.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;

import java.io.File;

/**
 * A dictation recorded live, whose audio is kept in a file and from which drafts are requested.
 */
public interface LiveDictation extends MultiModalDictation {

	void initialize() throws MultiMethodDictationException;

	void start() throws MultiMethodDictationException;

	void startFromDraft(MultiMethodDraftData draftData, boolean audioSilent) throws MultiMethodDictationException;

	void requestDraft() throws MultiMethodDictationException;

	/**
	 * Unlike the other operations, discarding the audio declares no checked exception.
	 */
	void discardAudio();

	File getAudioFile();

	File getEditStreamAudioFile();

	void flushAudioBytesToDisk() throws MultiMethodDictationException;

	void flushDataForDraft() throws MultiMethodDictationException;
}
