/*
 * Keeps a template association when one of its modality terms is the all-modality code or one of
 * the given modalities; associations with no modality term are kept as well, because
 * treatAsMatchIfMissing returns true.
 */
package com.syrobex.rwl.multimethodreporting.template;

import DataModels.SearchFramework.Term;

import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;

import java.util.Collection;

class ModalityFilter extends TemplateAssociationFilter {

	private final Collection<String> mModalities;

	public ModalityFilter(Collection<String> modalities) {
		this.mModalities = modalities;
	}

	@Override
	protected boolean isMatchingTerm(Term term) {
		if (term.getValue().equals(Modality.ALL_MODALITY.getCode())) {
			return true;
		}
		if (mModalities.contains(term.getValue())) {
			return true;
		}
		return false;
	}

	@Override
	protected String getSearchAttribute() {
		return ManageTemplateUtils.MODALITY;
	}

	@Override
	protected boolean treatAsMatchIfMissing() {
		return true;
	}
}
