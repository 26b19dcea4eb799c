package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Exception indicating that an order that is being worked on is an emergency case. The impression as well as some data should not be shown to
 * users.
 */
public class EmergencyImpressionException extends ServiceException
{
    /**
     * This lockOwner for the report that was locked
     */
    private final String mLockOwner;


    /**
     * Constructor used when EmergencyImpressionExceptionTransferObject1 is sent across.
     * @param aLockOwner Name of the associated lock-owner for the report that was locked.
     */
    public EmergencyImpressionException(String aLockOwner)
    {
        // The implicit superclass call passes no message. This is the form the transfer object
        // rebuilds, carrying only the lock owner.
        mLockOwner = aLockOwner;
    }

    /**
     * @param aMessage <sid>higher level message</sid> explaining the exception the service encountered
     * @param aLockOwner Name of the associated lock-owner for the report that was locked
     */
    public EmergencyImpressionException(String aMessage, String aLockOwner)
    {
        super(aMessage);
        // A null lock owner is stored as given, so getLockOwner may return null.
        mLockOwner = aLockOwner;
    }

    /**
     * Getter for the associated lockOwner
     * @return the lockOwner responsible for locking this report
     */
    public String getLockOwner()
    {
        return mLockOwner;
    }
}
