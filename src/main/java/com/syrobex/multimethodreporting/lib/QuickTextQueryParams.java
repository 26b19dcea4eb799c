/*
 * Holds a query for one author's quick texts, with a flag choosing whether their content is
 * included; QuickTextQueryParamsTransferObject1 carries the same two values.
 */
package com.syrobex.multimethodreporting.lib;

/**
 * Asks for the quick texts of one author.
 */
public class QuickTextQueryParams
{
    private final String mAuthorId;
    private final boolean mIncludeContent;

    /**
     * @param includeContent whether the quick texts come with their content
     */
    public QuickTextQueryParams(String authorId, boolean includeContent)
    {
        // The author id is stored without checks, so it may be null.
        mAuthorId = authorId;
        mIncludeContent = includeContent;
    }

    public String getAuthorId()
    {
        return mAuthorId;
    }

    public boolean isIncludeContent()
    {
        return mIncludeContent;
    }
}
