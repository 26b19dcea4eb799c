/*
 * Matches search terms whose attribute equals the property's name and whose operator equals the
 * given operator, as a Commons Collections predicate.
 */
package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.ModelProperty;

import org.apache.commons.collections.Predicate;

/**
 * Accepts a search term on the property's attribute with the given operator. The candidate must be
 * a Term.
 */
public class ModelPropertyPredicate implements Predicate {

	private final ModelProperty mProperty;
	private final Operator mOperator;

	public ModelPropertyPredicate(ModelProperty property, Operator operator) {
		mProperty = property;
		mOperator = operator;
	}

	@Override
	public boolean evaluate(Object candidate) {
		Term term = (Term) candidate;
		// The property name is the receiver of equals, so a term with a null attribute gives false
		// rather than an error.
		return mProperty.getName().equals(term.getAttribute()) && mOperator.equals(term.getOperator());
	}

	@Override
	public String toString() {
		// Prints the property name and the operator name that this predicate looks for.
		return mProperty.getName() + " " + mOperator.getName();
	}
}
