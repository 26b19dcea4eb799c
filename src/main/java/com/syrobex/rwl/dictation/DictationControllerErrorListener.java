package com.syrobex.rwl.dictation;

/**
 * Callbacks through which a dictation controller reports lock failures back to its owner.
 */
public interface DictationControllerErrorListener
{

    /**
     * Called when a response indicates that the lock failed because it is already taken.
     */
    void lockIsAlreadyTaken(String errorCode, String deviceUsingReservation, boolean orderCancelled);


    /**
     * Called when discovering an unknown error state.
     */
    void unknownError(String message, boolean canRetry);
}
