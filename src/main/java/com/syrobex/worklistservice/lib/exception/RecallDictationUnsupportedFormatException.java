/*
 * Parent of the audio sample rate, audio type and report type recall exceptions. It adds no state
 * to RecallDictationWorkflowException.
 */
package com.syrobex.worklistservice.lib.exception;

public class RecallDictationUnsupportedFormatException extends RecallDictationWorkflowException
{
    public RecallDictationUnsupportedFormatException()
    {
    }

    public RecallDictationUnsupportedFormatException(String aMessage)
    {
        super(aMessage);
    }

    public RecallDictationUnsupportedFormatException(String aMessage, Throwable aCause)
    {
        super(aMessage, aCause);
    }
}
