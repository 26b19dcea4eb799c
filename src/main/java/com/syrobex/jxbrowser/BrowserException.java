/*
 * Checked exception for browser failures, with the standard constructors for a message, a cause,
 * both, or neither.
 */
package com.syrobex.jxbrowser;

public class BrowserException extends Exception {

	public BrowserException() {
		super();
	}

	public BrowserException(final String message) {
		super(message);
	}

	public BrowserException(final Throwable cause) {
		super(cause);
	}

	public BrowserException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
