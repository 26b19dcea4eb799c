package com.syrobex.worklistservice.lib.exception;

/**
 * Exception indicating that a recall dictation workflow has failed in some way.
 */
public class RecallDictationWorkflowException extends WorkflowServiceException
{
    /**
     * RecallDictationWorkflowExceptionTransferObject1 rebuilds received instances through this
     * no-argument form.
     */
    public RecallDictationWorkflowException()
    {
        super();
    }

    public RecallDictationWorkflowException(String aMessage)
    {
        super(aMessage);
    }

    public RecallDictationWorkflowException(String aMessage, Throwable aCause)
    {
        super(aMessage, aCause);
    }
}
