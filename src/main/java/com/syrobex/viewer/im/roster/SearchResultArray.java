/*
 * Holds a fixed array of search results passed as varargs. getResults returns a new list on every
 * call, empty when the array is null or has no elements, so callers can change the list without
 * affecting this holder.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.searchfield.SearchResult;
import com.syrobex.lib.guiutilities.searchfield.SearchResultList;

import java.util.List;

class SearchResultArray<T> implements SearchResultList<T> {
    private final SearchResult<T>[] results;

    SearchResultArray(final SearchResult<T>... results) {
        this.results = results;
    }

    @Override
    public List<SearchResult<T>> getResults() {
        if (results != null && results.length != 0) {
            return Lists.newArrayList(results);
        }

        return Lists.newArrayList();
    }
}
