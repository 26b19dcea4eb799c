/*
 * Bundles the cases, collections and case-to-series map found by a teaching file search. The
 * constructor takes its own copies and turns null into empty, so the getters never return null.
 */
package com.syrobex.datamodels.teachingfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a teaching file search found: cases or collections, and for each case its series.
 */
public class SearchResult
{
    private final List mCases;
    private final List mCollections;
    private final Map mCaseSeriesMap;

    /**
     * Null lists and map are taken as empty ones.
     */
    public SearchResult(final List cases, final List collections, final Map caseSeriesMap)
    {
        // Copying here means later changes to the caller's list or map do not reach this result.
        mCases = cases == null ? new ArrayList() : new ArrayList(cases);
        mCollections = collections == null ? new ArrayList() : new ArrayList(collections);
        mCaseSeriesMap = caseSeriesMap == null ? new HashMap() : new HashMap(caseSeriesMap);
    }

    public List getCases()
    {
        // Returns the internal list itself, not a copy, so a caller that changes it changes this
        // result. The same holds for the other two getters.
        return mCases;
    }

    public List getCollections()
    {
        return mCollections;
    }

    /**
     * @return for each found case, the series records it refers to
     */
    public Map getCaseSeriesMap()
    {
        return mCaseSeriesMap;
    }
}
