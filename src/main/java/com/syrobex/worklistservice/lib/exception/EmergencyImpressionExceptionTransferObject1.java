/*
 * Transfers an EmergencyImpressionException and adds the lock owner as a field of its own. The
 * exception constructor hands the instance to the base and copies the owner, readResolvePrivate
 * rebuilds the exception from that owner, and areExtraFieldsEqual compares owners.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

import java.util.Objects;

/**
 * Externalized form for exception classes.
 */
@SuppressWarnings("unused")
public class EmergencyImpressionExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<EmergencyImpressionException>
{
    private String mLockOwner;

    /**
     * Constructor for deserialization
     */
    public EmergencyImpressionExceptionTransferObject1()
    {
        // Default constructor for deserialization
    }

    public EmergencyImpressionExceptionTransferObject1(EmergencyImpressionException aEmergencyImpressionException)
    {
        super(aEmergencyImpressionException);
        // Reads the owner after super so the base has already received the exception; a null owner
        // is kept as null.
        mLockOwner = aEmergencyImpressionException.getLockOwner();
    }

    @Override
    protected EmergencyImpressionException readResolvePrivate()
    {
        // The single-string constructor sets the lock owner, not the message, so the owner is what
        // goes back in here.
        return new EmergencyImpressionException(mLockOwner);
    }

    @Override
    protected boolean areExtraFieldsEqual(EmergencyImpressionException aLocal, EmergencyImpressionException aReference)
    {
        // Objects.equals counts two null owners as equal.
        return Objects.equals(aLocal.getLockOwner(), aReference.getLockOwner());
    }

}
