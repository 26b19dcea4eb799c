/*
 * Transfer form for WorkflowServiceException with no fields of its own; the base class receives
 * the exception, and readResolvePrivate builds a new instance with no message or cause.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

public class WorkflowServiceExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<WorkflowServiceException> {

	// For deserialization
	public WorkflowServiceExceptionTransferObject1() {
		super();
	}

	public WorkflowServiceExceptionTransferObject1(WorkflowServiceException t) {
		super(t);
	}

	@Override
	protected WorkflowServiceException readResolvePrivate() {
		return new WorkflowServiceException();
	}
}
