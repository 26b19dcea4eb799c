/*
 * Supplies the list of results produced for one search.
 */
package com.syrobex.lib.guiutilities.searchfield;

import java.util.List;

public interface SearchResultList<T> {
    List<SearchResult<T>> getResults();
}
