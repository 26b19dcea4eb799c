package com.syrobex.viewer.dicomsearch;

import java.util.List;

/**
 * This callback will be called every time a study search query succeeds.
 */
public interface SearchResultsCallback {
    /**
     * Receives the studies returned by one successful query.
     */
    void onResults(List results);
}
