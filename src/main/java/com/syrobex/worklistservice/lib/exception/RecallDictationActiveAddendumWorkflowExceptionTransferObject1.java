/*
 * Transfers a RecallDictationActiveAddendumWorkflowException together with its list of addending
 * authors. The exception constructor hands the instance to the base and keeps the author list,
 * readResolvePrivate rebuilds the exception from that list, and areExtraFieldsEqual compares the
 * lists.
 */
package com.syrobex.worklistservice.lib.exception;

import com.google.common.base.Objects;
import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

import java.util.List;

@SuppressWarnings("unused")
public class RecallDictationActiveAddendumWorkflowExceptionTransferObject1 extends
    AbstractServiceExceptionTransferObject<RecallDictationActiveAddendumWorkflowException>
{
    /**
     * Author list taken from the source exception; it may be null if that exception was built with
     * a null list.
     */
    private List<String> mAddendingAuthors;

    public RecallDictationActiveAddendumWorkflowExceptionTransferObject1()
    {
        // Default constructor for deserialization
    }

    public RecallDictationActiveAddendumWorkflowExceptionTransferObject1(
        RecallDictationActiveAddendumWorkflowException aRecallDictationActiveAddendumWorkflowException)
    {
        super(aRecallDictationActiveAddendumWorkflowException);
        // Keeps the reference the getter returns and makes no copy, so later changes to that list
        // show up here.
        mAddendingAuthors = aRecallDictationActiveAddendumWorkflowException.getAddendingAuthors();
    }

    @Override
    protected RecallDictationActiveAddendumWorkflowException readResolvePrivate()
    {
        // The list-only constructor stores the reference as given and sets no message, so the
        // rebuilt exception shares this object's list.
        return new RecallDictationActiveAddendumWorkflowException(mAddendingAuthors);
    }

    @Override
    protected boolean areExtraFieldsEqual(RecallDictationActiveAddendumWorkflowException aLocal, RecallDictationActiveAddendumWorkflowException aReference)
    {
        // Guava Objects.equal falls back to List.equals, so the authors must match in the same
        // order; two null lists count as equal.
        return Objects.equal(aLocal.getAddendingAuthors(), aReference.getAddendingAuthors());
    }

}
