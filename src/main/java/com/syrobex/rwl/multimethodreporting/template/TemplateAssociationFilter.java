package com.syrobex.rwl.multimethodreporting.template;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Term;

import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;

import java.util.List;

import org.apache.commons.collections.Predicate;

/**
 * Predicate over TemplateAssociation; evaluate casts its argument, so any other type throws
 * ClassCastException.
 */
abstract class TemplateAssociationFilter implements Predicate {

	@Override
	public boolean evaluate(Object object) {
		List<Clause> clauses = ((TemplateAssociation) object).getMatch().getClauseList();
		boolean searchAttributeFound = false;
		// One matching term in any clause is enough; the remaining terms are not checked.
		for (Clause clause : clauses) {
			for (Term term : clause.getTermList()) {
				if (term.getAttribute().equals(getSearchAttribute())) {
					searchAttributeFound = true;
					if (isMatchingTerm(term)) {
						return true;
					}
				}
			}
		}
		// The fallback applies only when no term carried the attribute. If some did and none
		// matched, the result is false.
		if (!searchAttributeFound && treatAsMatchIfMissing()) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if we found a match
	 */
	protected abstract boolean isMatchingTerm(Term term);

	/**
	 * @return the search attribute we look for
	 */
	protected abstract String getSearchAttribute();

	/**
	 * @return true to treat a missing search attribute as a match
	 */
	protected abstract boolean treatAsMatchIfMissing();
}
