/*
 * Filter definition that keeps a name and a Match and hands them back unchanged, with value
 * equality over both fields.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Match;

import com.syrobex.lib.guiutilities.table.filtering.FilterDefinition;

/**
 * A filter that holds its match as is, for a filter whose column converter is not available.
 */
public class MatchFilterDefinition implements FilterDefinition {
    private final String mName;
    private final Match mMatch;

    public MatchFilterDefinition(String name, Match match) {
        mName = name;
        mMatch = match;
    }

    @Override
    public String getName() {
        return mName;
    }

    public Match getMatch() {
        return mMatch;
    }

    @Override
    public String toString() {
        return mName + "=" + mMatch;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null fields hash as 0, so a definition with a null name or match still hashes without
        // throwing.
        result = prime * result + (mMatch == null ? 0 : mMatch.hashCode());
        result = prime * result + (mName == null ? 0 : mName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals a
        // MatchFilterDefinition.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MatchFilterDefinition other = (MatchFilterDefinition) obj;
        // Two null matches count as equal; otherwise Match.equals decides, so equality follows how
        // Match defines it.
        if (mMatch == null ? other.mMatch != null : !mMatch.equals(other.mMatch)) {
            return false;
        }
        return mName == null ? other.mName == null : mName.equals(other.mName);
    }
}
