/*
 * Checked exception for dictation system failures, built from a message, a cause or both.
 */
package com.syrobex.rwl.dictation;

/**
 * A dictation system could not be set up or could not carry out a request.
 */
public class DictationSystemException extends Exception {

	public DictationSystemException(String message) {
		super(message);
	}

	public DictationSystemException(Throwable cause) {
		super(cause);
	}

	public DictationSystemException(String message, Throwable cause) {
		super(message, cause);
	}
}
