/*
 * Returns true when the user agrees to send the blank dictation.
 */
package com.syrobex.rwl.dictation;

/**
 * Asks whether a dictation whose audio is silent should be sent all the same.
 */
public interface SendSilentDictationApprover {
	boolean confirmSendBlankDictation();
}
