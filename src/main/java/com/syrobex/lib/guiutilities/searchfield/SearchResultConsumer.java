/*
 * Declares the callback through which a search delivers its result list.
 */
package com.syrobex.lib.guiutilities.searchfield;

/**
 * Receives the results of a search, possibly from another thread's task.
 */
public interface SearchResultConsumer {

    void updateSearchResults(SearchResultList resultList);
}
