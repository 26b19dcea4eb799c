package com.syrobex.lib.desktoputilities.engine;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * 
 * Low level interface which can return a collection of worklist-able items based on the value of a
 * {@code MatchExpression}
 * 
 * 
 */
public interface WorklistItemProvider<T> {
	/**
	 * Obtains a collection of visits which match the provided expression
	 * 
	 * @return match result the result
	 * @param matchExpression
	 *            match expression
	 * @throws ServiceException
	 *             in case of failure
	 */
	MatchResult<T> query(Match matchExpression) throws ServiceException;

	/**
	 * Obtains the sizes of the match expressions.
	 * 
	 * @return counts of the match expressions
	 * @param matchExpression
	 *            a list of match expressions
	 * @throws ServiceException
	 *             in case of failure
	 */
	List<MatchResult<Integer>> getItemCount(List<Match> matchExpression) throws ServiceException;
}
