/*
 * A plain service exception for workflow errors that adds no fields and only passes message and
 * cause to ServiceException.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class WorkflowServiceException extends ServiceException {

	public WorkflowServiceException() {
		super();
	}

	public WorkflowServiceException(String message) {
		super(message);
	}

	public WorkflowServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
