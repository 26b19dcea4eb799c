/*
 * Transfer form for RecallDictationSelfSignedUnsupportedException, with no fields of its own. The
 * public no-argument constructor serves deserialization, the other hands the exception to the base
 * transfer object, and readResolvePrivate supplies the instance to rebuild.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

/**
 * Externalized form for exception classes. <br>
 */
@SuppressWarnings("unused")
public class RecallDictationSelfSignedUnsupportedExceptionTransferObject1 extends
    AbstractServiceExceptionTransferObject<RecallDictationSelfSignedUnsupportedException>
{
    public RecallDictationSelfSignedUnsupportedExceptionTransferObject1()
    {
        // Default constructor for deserialization
    }

    public RecallDictationSelfSignedUnsupportedExceptionTransferObject1(
        RecallDictationSelfSignedUnsupportedException aRecallDictationSelfSignedUnsupportedException)
    {
        super(aRecallDictationSelfSignedUnsupportedException);
    }

    @Override
    protected RecallDictationSelfSignedUnsupportedException readResolvePrivate()
    {
        // Uses the no-argument constructor, so no message or other value is taken from this
        // object.
        return new RecallDictationSelfSignedUnsupportedException();
    }
}
