/*
 * Carries the cases, collections and case-series map of a SearchResult. On the way back, the
 * SearchResult constructor copies them and turns nulls into empty ones, so an object never filled
 * in resolves to an empty result.
 */
package com.syrobex.datamodels.teachingfile.transferobject;

import com.syrobex.datamodels.teachingfile.SearchResult;

import java.util.List;
import java.util.Map;

/**
 * Transfer form of a teaching file SearchResult.
 */
public class SearchResultTransferObject1 {

    private List mCases;
    private List mCollections;
    private Map mCaseSeriesMap;

    public SearchResultTransferObject1() {
    }

    public SearchResultTransferObject1(SearchResult source) {
        // Holds the result's internal list itself, as getCases returns it, not a copy.
        mCases = source.getCases();
        mCollections = source.getCollections();
        mCaseSeriesMap = source.getCaseSeriesMap();
    }

    public SearchResult readResolve() {
        return new SearchResult(mCases, mCollections, mCaseSeriesMap);
    }
}
