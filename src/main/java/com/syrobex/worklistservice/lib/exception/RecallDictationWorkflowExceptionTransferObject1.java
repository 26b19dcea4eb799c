/*
 * Transfer form for RecallDictationWorkflowException, with no fields of its own. The public
 * no-argument constructor serves deserialization, and the other hands the exception to the base
 * transfer object.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

/**
 * Externalized form for exception classes. <br>
 */
@SuppressWarnings("unused")
public class RecallDictationWorkflowExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<RecallDictationWorkflowException>
{
    public RecallDictationWorkflowExceptionTransferObject1()
    {
        // Default constructor for deserialization
    }

    public RecallDictationWorkflowExceptionTransferObject1(RecallDictationWorkflowException aRecallDictationWorkflowException)
    {
        super(aRecallDictationWorkflowException);
    }

    @Override
    protected RecallDictationWorkflowException readResolvePrivate()
    {
        // Yields the base workflow type; the shown subtypes each have their own transfer object.
        return new RecallDictationWorkflowException();
    }
}
