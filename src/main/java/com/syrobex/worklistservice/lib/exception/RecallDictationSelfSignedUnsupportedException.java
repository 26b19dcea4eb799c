package com.syrobex.worklistservice.lib.exception;

/**
 * This exception indicates that the system not allow the workflow when the dictating physician is the current signing physician
 */
public class RecallDictationSelfSignedUnsupportedException extends RecallDictationWorkflowException
{
    /**
     * The transfer object rebuilds received instances through this no-argument form.
     */
    public RecallDictationSelfSignedUnsupportedException()
    {
        super();
    }

    public RecallDictationSelfSignedUnsupportedException(String aMessage)
    {
        super(aMessage);
    }
}
