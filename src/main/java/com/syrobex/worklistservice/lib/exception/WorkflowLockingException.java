/*
 * A service exception that also carries a lock state and the name of the lock owner, both readable
 * through getters and appended to toString. The string constants give lock-state values and an
 * owner placeholder, but the constructors accept any strings, so callers choose what to pass.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class WorkflowLockingException extends ServiceException {

	public static final String FAILED_LOCK_EXTENSION = "FailedLockExtension";
	public static final String FAILED_LOCK_PRELIMINARY_REPORT_AVAILABLE = "FailedLockPreliminaryReportAvailable";
	public static final String FAILED_LOCK_FINAL_REPORT_AVAILABLE = "FailedLockFinalReportAvailable";
	public static final String FAILED_LOCK_ORDER_CANCELLED = "FailedLockOrderCancelled";

	public static final String NO_OWNER = "no owner";

	private final String mLockState;
	private final String mLockOwnerName;

	/**
	 * The no-argument form leaves both fields null, so toString ends with lock state = 'null' by
	 * 'null'.
	 */
	public WorkflowLockingException() {
		this(null, null);
	}

	public WorkflowLockingException(String lockState, String lockOwnerName) {
		mLockState = lockState;
		mLockOwnerName = lockOwnerName;
	}

	public WorkflowLockingException(String message, String lockState, String lockOwnerName) {
		super(message);
		mLockState = lockState;
		mLockOwnerName = lockOwnerName;
	}

	public WorkflowLockingException(String message, String lockState, String lockOwnerName, Throwable cause) {
        super(message, cause);
        mLockState = lockState;
        mLockOwnerName = lockOwnerName;
    }

	public String getLockState() {
		return mLockState;
	}

	public String getLockOwnerName() {
		return mLockOwnerName;
	}

	@Override
	public String toString() {
		return super.toString() + " lock state = '" + mLockState + "' by '" + mLockOwnerName + "'";
	}
}
