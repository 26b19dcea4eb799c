package com.syrobex.rwl.multimethodreporting.template;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;

class TemplateRowModalityConvertor implements TemplateRowConvertor<Modality> {

	/*
	 * Reverse translation of the term with certain fixed attribute and operator with the value that will evaluate to given anchor point.
	 */
	@Override
	public Modality extractTermValue(final TemplateAssociation extractionSource) {
		// Passes null to Modality.forName when the row has no modality term.
		return Modality.forName(ManageTemplateUtils.getTermValue(extractionSource, ManageTemplateUtils.MODALITY));
	}

	/*
	 * Translation of anchor point to a term with certain fixed attribute and operator and a value that will evaluate to given anchor point.
	 */
	@Override
	public Term convertToTerm(final Modality modalityToSet) {
		// ALL_MODALITY is stored as the absence of a modality term, not as a term of its own.
		if (modalityToSet == Modality.ALL_MODALITY) {
			return null;
		}

		// Stores the modality code with EQUALS; extractTermValue reads it back through
		// Modality.forName.
		return new Term(ManageTemplateUtils.MODALITY, Operator.EQUALS, modalityToSet.getCode());
	}

}
