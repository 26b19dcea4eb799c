/*
 * Returns true when the user agrees to sign despite the audio.
 */
package com.syrobex.rwl.dictation;

/**
 * Asks whether a report should be signed although its dictation holds audio that will be ignored.
 */
public interface SignDictationWithAudioApprover {
	boolean confirmSignDictationWithAudio();
}
