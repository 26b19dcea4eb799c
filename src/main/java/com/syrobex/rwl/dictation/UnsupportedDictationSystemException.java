/*
 * A dictation system failure raised when no builder exists; it carries only a message.
 */
package com.syrobex.rwl.dictation;

/**
 * No builder is registered for the requested dictation system.
 */
public class UnsupportedDictationSystemException extends DictationSystemException {

	public UnsupportedDictationSystemException(String message) {
		super(message);
	}
}
