package com.syrobex.rwl.integration.multimethodreporting.addword;

/**
 * Base exception for all exceptions coming from the {@link CustomWordProvider}.
 *
 *
 */
public class CustomWordProviderException extends Exception {

	/**
	 * Constructors mirror Exception's, taking a message, a cause, or both.
	 */
	public CustomWordProviderException(String message, Throwable cause) {
		super(message, cause);
	}

	public CustomWordProviderException(String message) {
		super(message);
	}

	public CustomWordProviderException(Throwable cause) {
		super(cause);
	}
	
	
}
