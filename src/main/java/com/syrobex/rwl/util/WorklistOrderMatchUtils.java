/*
 * Builds a search term matching worklist orders whose stat flag equals the string "true".
 */
package com.syrobex.rwl.util;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.worklist.WorklistOrder;

public final class WorklistOrderMatchUtils {

	public static Term createIsOrderStatTerm() {
		return new Term(WorklistOrder.IsStat.getName(), Operator.EQUALS, Boolean.TRUE.toString());
	}
}
