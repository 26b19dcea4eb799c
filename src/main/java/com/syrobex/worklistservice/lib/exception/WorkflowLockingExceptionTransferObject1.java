/*
 * Copies the lock state and owner name of a WorkflowLockingException into plain fields for
 * serialization, and on read rebuilds an exception from those two fields. areExtraFieldsEqual
 * compares just these two values, with null-safe equality.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

import java.util.Objects;

public class WorkflowLockingExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<WorkflowLockingException> {

	private String mLockState;
	private String mLockOwnerName;

	// For deserialization
	public WorkflowLockingExceptionTransferObject1() {
		super();
	}

	public WorkflowLockingExceptionTransferObject1(WorkflowLockingException exception) {
		super(exception);
		mLockState = exception.getLockState();
		mLockOwnerName = exception.getLockOwnerName();
	}

	@Override
	protected WorkflowLockingException readResolvePrivate() {
		// The two-string constructor passes no message or cause, so only lock state and owner are
		// set here.
		return new WorkflowLockingException(mLockState, mLockOwnerName);
	}

	@Override
	protected boolean areExtraFieldsEqual(WorkflowLockingException o1, WorkflowLockingException o2) {
		return Objects.equals(o1.getLockState(), o2.getLockState())
				&& Objects.equals(o1.getLockOwnerName(), o2.getLockOwnerName());
	}
}
