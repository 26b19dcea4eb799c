/*
 * Predicate that accepts a template association when its match expression selects the single
 * worklist order given at construction; matches the search utilities report as unsupported are
 * rejected without filtering.
 */
package com.syrobex.rwl.multimethodreporting.template;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.Predicate;

class WorklistTemplateMatcher implements Predicate {

	private final List<WorklistOrder> mWorklistOrder;

	public WorklistTemplateMatcher(WorklistOrder worklistOrder) {
		// Wrapping the order in a one-element list lets the list-based filterOrders be reused,
		// where a non-empty result means the order matched.
		mWorklistOrder = Collections.singletonList(worklistOrder);
	}

	@Override
	public boolean evaluate(Object object) {
		TemplateAssociation templateAssociation = (TemplateAssociation) object;
		Match match = templateAssociation.getMatch();
		if (!WorklistSearchUtilities.isSupported(match)) {
			return false;
		}

		List<WorklistOrder> filteredOrders = WorklistSearchUtilities.filterOrders(mWorklistOrder, match);
		return filteredOrders.size() != 0;
	}

}
