/*
 * A WorklistServiceException subtype for query failures; its four constructors pass message and
 * cause straight to the parent without adding state.
 */
package com.syrobex.worklistservice.lib.exception;

public class WorklistQueryServiceException extends WorklistServiceException {

	public WorklistQueryServiceException() {
	}

	public WorklistQueryServiceException(String message) {
		super(message);
	}

	public WorklistQueryServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public WorklistQueryServiceException(Throwable cause) {
		super(cause);
	}
}
