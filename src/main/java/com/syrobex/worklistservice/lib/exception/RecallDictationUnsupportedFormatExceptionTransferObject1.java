/*
 * Transfer form for RecallDictationUnsupportedFormatException, with no fields of its own. The
 * public no-argument constructor serves deserialization, and the other hands the exception to the
 * base transfer object.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

/**
 * Externalized form for exception classes. <br>
 */
@SuppressWarnings("unused")
public class RecallDictationUnsupportedFormatExceptionTransferObject1 extends
    AbstractServiceExceptionTransferObject<RecallDictationUnsupportedFormatException>
{
    public RecallDictationUnsupportedFormatExceptionTransferObject1()
    {
        // Default constructor for deserialization
    }

    public RecallDictationUnsupportedFormatExceptionTransferObject1(
        RecallDictationUnsupportedFormatException aRecallDictationUnsupportedFormatException)
    {
        super(aRecallDictationUnsupportedFormatException);
    }

    @Override
    protected RecallDictationUnsupportedFormatException readResolvePrivate()
    {
        // Always yields the format type itself; its subtypes each have their own transfer object
        // that returns the specific subtype.
        return new RecallDictationUnsupportedFormatException();
    }
}
