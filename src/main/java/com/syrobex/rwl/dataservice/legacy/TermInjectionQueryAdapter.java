/*
 * Wraps another WorklistQueryStrategy so every query and count request carries extra terms the
 * caller did not write, while the returned results describe the caller's own match. Each call
 * evaluates the term suppliers once, adds the resulting terms to new Match objects built from the
 * requests, and delegates. It then removes the same terms from the match carried by each result.
 */
package com.syrobex.rwl.dataservice.legacy;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.MatchUtilities;
import DataModels.SearchFramework.Term;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.List;

/**
 * Adds the injected terms to every clause of the queries passed to the delegate and removes them again from the
 * matches of the returned results.
 */
class TermInjectionQueryAdapter implements WorklistQueryStrategy {

    private final WorklistQueryStrategy mQueryDelegate;
    /**
     * Suppliers rather than fixed terms, so a term's value can change between calls; the
     * single-term constructor wraps a fixed term with Suppliers.ofInstance.
     */
    private final ImmutableList<Supplier<Term>> mInjectedTerms;

    TermInjectionQueryAdapter(WorklistQueryStrategy queryDelegate, Term injectedTerm) {
        this(queryDelegate, ImmutableList.of(Suppliers.ofInstance(injectedTerm)));
    }

    TermInjectionQueryAdapter(WorklistQueryStrategy queryDelegate, ImmutableList<Supplier<Term>> injectedTerms) {
        mQueryDelegate = Preconditions.checkNotNull(queryDelegate);
        mInjectedTerms = Preconditions.checkNotNull(injectedTerms);
    }

    @Override
    public MatchResult<WorklistQueryResult> queryOrders(Match match) throws ServiceException {
        // Evaluated once so the exact terms added to the request are the ones removed from the
        // result; calling the suppliers again could yield different terms that would not be
        // stripped.
        ImmutableList<Term> injectedTerms = getInjectedTerms();
        match = addTerms(match, injectedTerms);
        MatchResult<WorklistQueryResult> result = mQueryDelegate.queryOrders(match);
        return removeTerm(result, injectedTerms);
    }

    @Override
    public List<MatchResult<Integer>> queryOrderCounts(List<Match> matches) throws ServiceException {
        ImmutableList<Term> injectedTerms = getInjectedTerms();
        matches = addTerms(matches, injectedTerms);
        List<MatchResult<Integer>> results = mQueryDelegate.queryOrderCounts(matches);
        return removeTerms(results, injectedTerms);
    }

    private ImmutableList<Term> getInjectedTerms() {
        ImmutableList.Builder<Term> termBuilder = ImmutableList.builder();
        for (Supplier<Term> injectedTerm : mInjectedTerms) {
            termBuilder.add(injectedTerm.get());
        }
        return termBuilder.build();
    }

    private static Match addTerms(Match match, Iterable<Term> terms) {
        // The add calls act on this new Match, not on the caller's object.
        match = new Match(match);
        for (Term term : terms) {
            MatchUtilities.addTermToAllClausesRegardlessTermValue(match, term);
        }
        return match;
    }

    private static <T> MatchResult<T> removeTerm(MatchResult<T> result, Iterable<Term> terms) {
        // Rebuilds the result with the cleaned match but keeps the payload and the superset and
        // truncated flags unchanged.
        return MatchResult.create(removeTerm(result.getMatch(), terms), result.getResult(), result.isSuperset(),
                result.isTruncated());
    }

    private static Match removeTerm(Match match, Iterable<Term> terms) {
        // As in addTerms, the removal acts on a new Match rather than on the one held by the
        // delegate's result.
        match = new Match(match);
        for (Term term : terms) {
            MatchUtilities.removeTermFromAllClauses(match, term);
        }
        return match;
    }

    private static ImmutableList<Match> addTerms(Iterable<Match> matches, Iterable<Term> terms) {
        // Keeps the input order, one rewritten match per input match.
        ImmutableList.Builder<Match> matchesBuilder = ImmutableList.builder();
        for (Match match : matches) {
            matchesBuilder.add(addTerms(match, terms));
        }
        return matchesBuilder.build();
    }

    private static <T> List<MatchResult<T>> removeTerms(List<MatchResult<T>> results, Iterable<Term> terms) {
        ImmutableList.Builder<MatchResult<T>> resultBuilder = ImmutableList.builder();
        // Each count result is cleaned on its own, in the order the delegate returned them.
        for (MatchResult<T> result : results) {
            resultBuilder.add(removeTerm(result, terms));
        }
        return resultBuilder.build();
    }
}
