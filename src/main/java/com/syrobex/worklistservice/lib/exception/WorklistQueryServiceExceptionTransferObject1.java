/*
 * Transfer object for WorklistQueryServiceException that holds no fields beyond the base class's;
 * readResolvePrivate returns a fresh no-argument instance, so this class sets no message or cause
 * on it.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

public class WorklistQueryServiceExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<WorklistQueryServiceException> {

	// For deserialization
	public WorklistQueryServiceExceptionTransferObject1() {
	}

	public WorklistQueryServiceExceptionTransferObject1(WorklistQueryServiceException t) {
		super(t);
	}

	@Override
	protected WorklistQueryServiceException readResolvePrivate() {
		return new WorklistQueryServiceException();
	}
}
