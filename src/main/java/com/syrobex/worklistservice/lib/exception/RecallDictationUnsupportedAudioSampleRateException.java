/*
 * A RecallDictationUnsupportedFormatException subtype with no state of its own, so catch blocks
 * for that type or for RecallDictationWorkflowException also receive it.
 */
package com.syrobex.worklistservice.lib.exception;

public class RecallDictationUnsupportedAudioSampleRateException extends RecallDictationUnsupportedFormatException
{
    /**
     * The empty body still runs the parent's no-argument constructor implicitly.
     */
    public RecallDictationUnsupportedAudioSampleRateException()
    {
    }

    public RecallDictationUnsupportedAudioSampleRateException(String aMessage, Throwable aCause)
    {
        super(aMessage, aCause);
    }

    public RecallDictationUnsupportedAudioSampleRateException(String aMessage)
    {
        super(aMessage);
    }
}
