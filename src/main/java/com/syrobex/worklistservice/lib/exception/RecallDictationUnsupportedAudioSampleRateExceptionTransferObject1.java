/*
 * Transfer form for RecallDictationUnsupportedAudioSampleRateException, with no fields of its own.
 * The public no-argument constructor serves deserialization, the other hands the exception to the
 * base transfer object, and readResolvePrivate supplies the instance to rebuild.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

/**
 * Externalized form for exception classes. <br>
 */
@SuppressWarnings("unused")
public class RecallDictationUnsupportedAudioSampleRateExceptionTransferObject1 extends
    AbstractServiceExceptionTransferObject<RecallDictationUnsupportedAudioSampleRateException>
{
    public RecallDictationUnsupportedAudioSampleRateExceptionTransferObject1()
    {
        // Default constructor for deserialization
    }

    public RecallDictationUnsupportedAudioSampleRateExceptionTransferObject1(
        RecallDictationUnsupportedAudioSampleRateException aRecallDictationUnsupportedAudioSampleRateException)
    {
        super(aRecallDictationUnsupportedAudioSampleRateException);
    }

    @Override
    protected RecallDictationUnsupportedAudioSampleRateException readResolvePrivate()
    {
        // Returns this exact subtype rather than its format parent, built with the no-argument
        // constructor.
        return new RecallDictationUnsupportedAudioSampleRateException();
    }
}
