/*
 * Transfer form for AudioUploadServiceException, with no fields of its own. The exception
 * constructor hands the instance to the base transfer object, and the public no-argument
 * constructor is there for deserialization.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

/**
 * Externalized form for exception classes.
 */
public class AudioUploadServiceExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<AudioUploadServiceException>
{
    @SuppressWarnings("unused")
    public AudioUploadServiceExceptionTransferObject1()
    {
        // Default constructor for deserialization
    }

    public AudioUploadServiceExceptionTransferObject1(AudioUploadServiceException aException)
    {
        super(aException);
    }

    @Override
    protected AudioUploadServiceException readResolvePrivate()
    {
        // Rebuilds the exception with its no-argument constructor; no value is taken from this
        // object.
        return new AudioUploadServiceException();
    }
}
