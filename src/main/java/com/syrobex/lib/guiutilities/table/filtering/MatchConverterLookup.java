/*
 * Lookup handed to column filter converters; only getConverter must be implemented, and a lookup
 * may override the two names that have defaults.
 */
package com.syrobex.lib.guiutilities.table.filtering;

/**
 * Hands the column filter converters what they need to build a match expression: a converter for
 * each column's values, and the names that depend on the data source being searched.
 */
public interface MatchConverterLookup {

    /**
     * The column is a plain Object, so any identifier type works.
     */
    MatchConverter getConverter(Object column);

    /**
     * The user whose own locked and reserved items stay visible. Empty when the lookup serves no
     * user, so that items locked by anyone are left out.
     */
    default String getUsername() {
        return "";
    }

    /**
     * The property a study date term is built on. By default the requested date, the first date
     * that a worklist search is bounded by.
     */
    default String getStudyDatePropertyName() {
        return "RequestedDateTime";
    }
}
