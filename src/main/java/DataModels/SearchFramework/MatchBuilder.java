/*
 * Builds a Match fluently: each term method adds a term to a pending group, clause() closes that
 * group into a Clause, and create() closes the last group and wraps all clauses in a Match. Terms
 * in one group are joined by AND, and the groups are joined by OR.
 */
package DataModels.SearchFramework;

import java.util.ArrayList;
import java.util.List;

/***
 * The Match Builder makes it easier to generate Match constructs.
 */
public class MatchBuilder {

    /**
     * Closed clauses in the order they were added.
     */
    private final List<Clause> mClauses = new ArrayList<>();
    /**
     * Terms added since the last clause() call.
     */
    private final List<Term> mTerms = new ArrayList<>();

    public static MatchBuilder match() {
        return new MatchBuilder();
    }

    /**
     * Shortcut for a match with one clause holding one CONTAINSANY term.
     */
    public static Match termContainsAny(String filter, String value) {
        return new MatchBuilder().containsAny(filter, value).create();
    }

    private MatchBuilder() {
        // Purpose: hide constructor
    }

    /**
     * Uses empty strings for the attribute and value; only the operator matters.
     */
    public MatchBuilder trueTerm() {
        addTerm("", Operator.TRUE, "");
        return this;
    }

    public MatchBuilder falseTerm() {
        addTerm("", Operator.FALSE, "");
        return this;
    }

    /**
     * Overloads Object.equals rather than overriding it, and adds an EQUALS term to the pending
     * group.
     */
    public MatchBuilder equals(String attribute, String value) {
        addTerm(attribute, Operator.EQUALS, value);
        return this;
    }

    public MatchBuilder notEquals(String attribute, String value) {
        addTerm(attribute, Operator.NOT_EQUALS, value);
        return this;
    }

    public MatchBuilder containsAny(String attribute, String value) {
        addTerm(attribute, Operator.CONTAINSANY, value);
        return this;
    }

    public MatchBuilder containsAll(String attribute, String value) {
        addTerm(attribute, Operator.CONTAINSALL, value);
        return this;
    }

    private void addTerm(String attribute, Operator operator, String value) {
        mTerms.add(new Term(attribute, operator, value));
    }

    /**
     * Does not reset the builder, so calling it again returns a match with the same clauses plus
     * any added since. With no terms at all the match has no clauses and is never satisfied.
     */
    public Match create() {
        clause();
        return new Match(mClauses);
    }

    /**
     * Does nothing when no terms are pending, so repeated calls never add empty clauses. Clearing
     * is safe because Clause copies each term into its own list.
     */
    public MatchBuilder clause() {
        if (mTerms.isEmpty()) {
            return this;
        }

        mClauses.add(new Clause(mTerms));
        mTerms.clear();

        return this;
    }


    /**
     * Prints three cases: one term, two terms joined by AND in one clause, and two single-term
     * clauses joined by OR.
     */
    public static void main(String[] args) {
        System.out.println(match().containsAny("StudyDescription", "breast").create());
        System.out.println(match().containsAny("StudyDescription", "breast").equals("foo", "bar").create());
        System.out.println(match().containsAny("StudyDescription", "breast").clause().equals("foo", "bar").create());
    }
}
