package com.syrobex.worklistservice.lib.exception;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Exception for communicating that a RecallDictation operation was attempted on a Report that currently has at least one active Addendum
 */
public class RecallDictationActiveAddendumWorkflowException extends RecallDictationWorkflowException
{

    private final List<String> mAddendingAuthors;

    public RecallDictationActiveAddendumWorkflowException(List<String> aAddendingAuthors)
    {
        super();
        // Keeps the given list itself rather than a copy, so it stays shared with the caller. A
        // null list stays null.
        mAddendingAuthors = aAddendingAuthors;
    }

    public RecallDictationActiveAddendumWorkflowException(String aMessage)
    {
        super(aMessage);
        // Message-only instances report an empty, modifiable author list rather than null.
        mAddendingAuthors = Lists.newArrayList();
    }

    public RecallDictationActiveAddendumWorkflowException(String aMessage, List<String> aAddendingAuthors)
    {
        super(aMessage);
        // Copies the authors. Guava's newArrayList throws NullPointerException for a null list.
        mAddendingAuthors = Lists.newArrayList(aAddendingAuthors);
    }

    public List<String> getAddendingAuthors()
    {
        return mAddendingAuthors;
    }
}
