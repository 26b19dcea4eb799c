/*
 * Holds an association's template id, match and display name for serialization; readResolve turns
 * the stored fields back into a new TemplateAssociation.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import DataModels.SearchFramework.Match;

/**
 * Carries a template association in the template association preferences.
 */
public class TemplateAssociationTransferObject1 {

	private String mTemplateIdentifier;
	private Match mMatch;
	private String mDisplayName;

	public TemplateAssociationTransferObject1() {
	}

	public TemplateAssociationTransferObject1(TemplateAssociation association) {
		mTemplateIdentifier = association.getTemplateIdentifier();
		mMatch = association.getMatch();
		mDisplayName = association.getDisplayName();
	}

	/**
	 * Builds a new association on every call from the three fields, any of which may be null.
	 */
	public TemplateAssociation readResolve() {
		return new TemplateAssociation(mTemplateIdentifier, mMatch, mDisplayName);
	}
}
