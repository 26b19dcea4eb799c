/*
 * Holds a query for one author's report templates, with a flag choosing whether their content is
 * included; ReportTemplateQueryParamsTransferObject1 carries the same two values.
 */
package com.syrobex.multimethodreporting.lib;

/**
 * Asks for the report templates of one author.
 */
public class ReportTemplateQueryParams
{
    private final String mAuthorId;
    private final boolean mIncludeContent;

    /**
     * @param includeContent whether the templates come with their content
     */
    public ReportTemplateQueryParams(String authorId, boolean includeContent)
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
