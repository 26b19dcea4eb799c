/*
 * Transfer form for RecallDictationUnsupportedAudioTypeException, with no fields of its own. The
 * public no-argument constructor serves deserialization, the other hands the exception to the base
 * transfer object, and readResolvePrivate supplies the instance to rebuild.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

/**
 * Externalized form for exception classes. <br>
 */
@SuppressWarnings("unused")
public class RecallDictationUnsupportedAudioTypeExceptionTransferObject1 extends
    AbstractServiceExceptionTransferObject<RecallDictationUnsupportedAudioTypeException>
{
    public RecallDictationUnsupportedAudioTypeExceptionTransferObject1()
    {
        // Default constructor for deserialization
    }

    public RecallDictationUnsupportedAudioTypeExceptionTransferObject1(
        RecallDictationUnsupportedAudioTypeException aRecallDictationUnsupportedAudioTypeException)
    {
        super(aRecallDictationUnsupportedAudioTypeException);
    }

    @Override
    protected RecallDictationUnsupportedAudioTypeException readResolvePrivate()
    {
        // Returns this exact subtype, built with the no-argument constructor.
        return new RecallDictationUnsupportedAudioTypeException();
    }
}
