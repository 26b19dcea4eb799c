/*
 * Adapts VolumeSource's condition builder for the series query, turning each empty "(  )" group
 * into an always-true condition, so the statement never gets an empty condition.
 */
package com.syrobex.viewer.dicomstorage.database;

import DataModels.SearchFramework.Match;

/**
 * Turns a series search into the whole condition of the series query, which is always a valid
 * condition: a search or a clause without terms matches every series.
 */
class ProgressLogScope extends VolumeSource
{
	@Override
	String toSql(Match match)
	{
		if (match.getNumberOfClauses() == 0)
		{
			return "1 = 1";
		}
		return super.toSql(match).replace("(  )", "( 1 = 1 )");
	}
}
