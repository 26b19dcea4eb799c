package com.syrobex.rwl.multimethodreporting.template;

import DataModels.SearchFramework.Term;

import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;

/**
 * Maps one UI value type to and from the single term it stands for in a row's first clause. A null
 * from convertToTerm means the attribute is cleared, not set.
 */
interface TemplateRowConvertor<AnchorPoints> {

	/*
	 * Reverse translation of the term with certain fixed attribute and operator with the value that will evaluate to given anchor point.
	 */
	AnchorPoints extractTermValue(final TemplateAssociation extractionSource);

	/*
	 * Translation of anchor point to a term with certain fixed attribute and operator and a value that will evaluate to given anchor point.
	 */
	Term convertToTerm(final AnchorPoints anchorPoint);

}
