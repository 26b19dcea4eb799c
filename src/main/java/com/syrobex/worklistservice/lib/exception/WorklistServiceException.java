/*
 * Base worklist service exception that adds no state and offers the four usual message and cause
 * constructor forms on top of ServiceException.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class WorklistServiceException extends ServiceException {

	public WorklistServiceException() {
	}

	public WorklistServiceException(String message) {
		super(message);
	}

	public WorklistServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public WorklistServiceException(Throwable cause) {
		super(cause);
	}

}
