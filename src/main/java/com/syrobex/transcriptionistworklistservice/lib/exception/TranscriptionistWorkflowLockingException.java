/*
 * A workflow exception that also carries the lock owner and lock type as plain strings, so a
 * caller can report who holds the item; it takes no cause.
 */
package com.syrobex.transcriptionistworklistservice.lib.exception;

/**
 * The transcription item could not be locked, because its lock owner holds it in the state named
 * by the lock type.
 */
public class TranscriptionistWorkflowLockingException extends TranscriptionistWorkflowException {

    private final String mLockOwner;
    private final String mLockType;

    public TranscriptionistWorkflowLockingException(String message, String lockOwner, String lockType) {
        super(message);
        mLockOwner = lockOwner;
        mLockType = lockType;
    }

    public String getLockOwner() {
        return mLockOwner;
    }

    public String getLockType() {
        return mLockType;
    }
}
