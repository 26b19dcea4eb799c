/*
 * Supplies a Match each time a worklist search runs; EMPTY_MATCH_BUILDER returns a new empty one.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Match;

/**
 * Builds the match that a worklist search sends, each time the search runs.
 */
public interface MatchExpressionBuilder {

    /**
     * Builds an empty match, which matches everything.
     */
    MatchExpressionBuilder EMPTY_MATCH_BUILDER = new MatchExpressionBuilder() {
        @Override
        public Match buildMatch() {
            // A new instance for each call, so one search changing it does not affect the next.
            return new Match();
        }
    };

    Match buildMatch();
}
