/*
 * A RecallDictationUnsupportedFormatException subtype with no state of its own, so handlers of
 * that parent type also catch it.
 */
package com.syrobex.worklistservice.lib.exception;

public class RecallDictationUnsupportedAudioTypeException extends RecallDictationUnsupportedFormatException
{
    /**
     * The empty body still runs the parent's no-argument constructor implicitly.
     */
    public RecallDictationUnsupportedAudioTypeException()
    {
    }

    public RecallDictationUnsupportedAudioTypeException(String aMessage)
    {
        super(aMessage);
    }

    public RecallDictationUnsupportedAudioTypeException(String aMessage, Throwable aCause)
    {
        super(aMessage, aCause);
    }
}
