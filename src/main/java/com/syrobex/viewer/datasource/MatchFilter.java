package com.syrobex.viewer.datasource;

import DataModels.SearchFramework.Match;

/**
 * A filter identified by its name, which is also its key. Filters with the same key are equal and share a hash code.
 */
public abstract class MatchFilter implements DataSourceMatcher {

    private String name = "";

    public MatchFilter(String name) {
        this.name = name;
    }

    @Override
    public String getKey() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {

        // Equality uses only the key and accepts any DataSourceMatcher, so a filter may equal a
        // non-filter matcher with the same key.
        if (!(obj instanceof DataSourceMatcher)) {
            return false;
        }

        return (((DataSourceMatcher) obj).getKey().equals(getKey()));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal keys give equal hash codes.
        return getKey().hashCode();
    }

    @Override
    public abstract Match applyMatch(Match match);
}
