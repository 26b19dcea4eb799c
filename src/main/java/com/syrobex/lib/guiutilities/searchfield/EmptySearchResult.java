/*
 * Placeholder search result that keeps only the criteria that found nothing. It refuses selection,
 * does nothing when selected and returns no item.
 */
package com.syrobex.lib.guiutilities.searchfield;

public class EmptySearchResult implements SearchResult<Object> {

    private final String mSearchCriteria;

    public EmptySearchResult(String searchCriteria) {
        mSearchCriteria = searchCriteria;
    }

    @Override
    public boolean acceptSelection() {
        return false;
    }

    @Override
    public void select() {
        // do nothing
    }

    @Override
    public Object getItem() {
        return null;
    }

    public String getSearchCriteria() {
        return mSearchCriteria;
    }
}
