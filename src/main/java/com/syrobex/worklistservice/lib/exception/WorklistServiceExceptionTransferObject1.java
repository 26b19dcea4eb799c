/*
 * Transfer object for WorklistServiceException with no fields of its own; on read it returns an
 * instance from the no-argument constructor, so this class supplies no message or cause.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

public class WorklistServiceExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<WorklistServiceException> {

	// For deserialization
	public WorklistServiceExceptionTransferObject1() {
	}

	public WorklistServiceExceptionTransferObject1(WorklistServiceException t) {
		super(t);
	}

	@Override
	protected WorklistServiceException readResolvePrivate() {
		return new WorklistServiceException();
	}
}
