package com.syrobex.lib.desktoputilities.engine;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

/**
 * 
 * Wrapper around the result of a worklist item search.
 * 
 * 
 * @param <T>
 */
public class WorklistItemSearchResult<T> {
	/**
	 * Both fields are set once in the constructor and never change.
	 */
	private final MatchResult<T> mMatchResult;
	private final Match mQueryMatchExpression;

	/**
	 * @param matchResult
	 *            a match result
	 * @param queryMatchExpression
	 *            the match expression
	 */
	public WorklistItemSearchResult(MatchResult<T> matchResult, Match queryMatchExpression) {
		mMatchResult = matchResult;
		mQueryMatchExpression = queryMatchExpression;
	}

	/**
	 * Returns the provider's result as given, including null if null was passed.
	 */
	public MatchResult<T> getMatchResult() {
		return mMatchResult;
	}

	public Match getQueryMatchExpression() {
		return mQueryMatchExpression;
	}
}
