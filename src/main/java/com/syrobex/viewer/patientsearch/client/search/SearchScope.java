/*
 * Lists the three scopes a search request can be limited to.
 */
package com.syrobex.viewer.patientsearch.client.search;

/**
 * Which studies a search looks at: those of the site, those of every source, or the teaching
 * files.
 */
public enum SearchScope {
    SEARCH_INTERNAL,
    SEARCH_ALL,
    SEARCH_TEACHING_FILES
}
