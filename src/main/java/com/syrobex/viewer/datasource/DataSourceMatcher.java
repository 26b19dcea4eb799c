/*
 * Keyed rule that transforms a search Match for a data source.
 */
package com.syrobex.viewer.datasource;

import DataModels.SearchFramework.Match;

public interface DataSourceMatcher {
	String getKey();

	Match applyMatch(Match flrMatch);
}
