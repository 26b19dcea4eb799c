/*
 * Narrows a search Match to one organization by adding an equality term on the "organization"
 * field whose value is the filter's key; the shared ALL instance leaves matches untouched.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.viewer.datasource.MatchFilter;
import com.syrobex.viewer.datasource.MatchValidator;

public class OrganizationFilter extends MatchFilter {
    public static final String FIELD_NAME = "organization";

    public static final OrganizationFilter ALL = new OrganizationFilter("All") {
        @Override
        public Match applyMatch(final Match match) {
            // ALL returns the very same Match, with no validation and no added term.
            return match;
        }
    };

    public OrganizationFilter(final String key) {
        super(key);
    }

    @Override
    public Match applyMatch(final Match match) {
        MatchValidator.validate(match);
        // The organization term goes into clause 0 of a new Match built from the input, and only
        // after the input has passed MatchValidator.
        final Match result = new Match(match);
        final Term organizationTerm = new Term(FIELD_NAME, Operator.EQUALS, getKey());
        result.getClause(0).addTerm(organizationTerm);
        return result;
    }

}
