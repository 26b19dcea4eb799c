/*
 * Holds either the lock owner and lock state or a free-text error, and the constructor that ran
 * decides which.
 */
package com.syrobex.rwl.dictation;

/**
 * The reason the last lock attempt failed: either the lock is held by someone else, or another
 * error whose text is shown as is.
 */
class LastError {

	final String mLockOwner;
	final String mLockState;
	final String mUnknownErrorString;

	LastError(String lockOwner, String lockState) {
		mLockOwner = lockOwner;
		mLockState = lockState;
		mUnknownErrorString = null;
	}

	LastError(String unknownErrorString) {
		mLockOwner = null;
		mLockState = null;
		mUnknownErrorString = unknownErrorString;
	}

	/**
	 * Passing null to the one-argument constructor also gives true, because only the error text is
	 * tested.
	 */
	boolean isLockError() {
		return mUnknownErrorString == null;
	}
}
