/*
 * Signing failure that names the user holding the report's lock; the owner is stored as given and
 * returned unchanged by getlockOwner.
 */
package com.syrobex.worklistservice.lib.exception;

/**
 * Another user holds the report open in their signing worklist.
 */
public class SignatureLockedException extends SigningServiceException {

    private final String mLockOwner;

    public SignatureLockedException(String message, String lockOwner) {
        super(message);
        mLockOwner = lockOwner;
    }

    /**
     * @return the username of the user holding the lock.
     */
    public String getlockOwner() {
        return mLockOwner;
    }
}
