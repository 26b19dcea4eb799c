/*
 * Transfer form for AudioNotFoundServiceException, with no fields of its own. The exception
 * constructor hands the instance to the base transfer object, and the public no-argument
 * constructor is there for deserialization.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

/**
 * Externalized form for exception classes.
 */
public class AudioNotFoundServiceExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<AudioNotFoundServiceException>
{
    @SuppressWarnings("unused")
    public AudioNotFoundServiceExceptionTransferObject1()
    {
        // Default constructor for deserialization
    }

    public AudioNotFoundServiceExceptionTransferObject1(AudioNotFoundServiceException aException)
    {
        super(aException);
    }

    @Override
    protected AudioNotFoundServiceException readResolvePrivate()
    {
        // Rebuilds the exception with its no-argument constructor; nothing from this object is
        // passed in.
        return new AudioNotFoundServiceException();
    }
}
