/*
 * A RecallDictationUnsupportedFormatException subtype with no state of its own, so handlers of
 * that parent type also catch it.
 */
package com.syrobex.worklistservice.lib.exception;

public class RecallDictationUnsupportedReportTypeException extends RecallDictationUnsupportedFormatException
{
    /**
     * The empty body still runs the parent's no-argument constructor implicitly.
     */
    public RecallDictationUnsupportedReportTypeException()
    {
    }

    public RecallDictationUnsupportedReportTypeException(String aMessage)
    {
        super(aMessage);
    }

    public RecallDictationUnsupportedReportTypeException(String aMessage, Throwable aCause)
    {
        super(aMessage, aCause);
    }
}
