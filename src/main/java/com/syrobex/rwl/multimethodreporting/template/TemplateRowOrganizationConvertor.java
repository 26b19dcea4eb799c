package com.syrobex.rwl.multimethodreporting.template;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

class TemplateRowOrganizationConvertor implements TemplateRowConvertor<Organization> {

	/*
	 * Reverse translation of the term with certain fixed attribute and operator with the value that will evaluate to given anchor point.
	 */
	@Override
	public Organization extractTermValue(final TemplateAssociation extractionSource) {
		// Passes null to Organization.forName when the row has no organization code term.
		return Organization.forName(ManageTemplateUtils.getTermValue(extractionSource, ManageTemplateUtils.ORGANIZATION_CODE));
	}

	/*
	 * Translation of anchor point to a term with certain fixed attribute and operator and a value that will evaluate to given anchor point.
	 */
	@Override
	public Term convertToTerm(final Organization organizationToSet) {
		// ALL_ORGANIZATION is stored as the absence of an organization term, not as a term of its
		// own.
		if (organizationToSet == Organization.ALL_ORGANIZATION) {
			return null;
		}

		// Stores the organization code with EQUALS; extractTermValue reads it back through
		// Organization.forName.
		return new Term(ManageTemplateUtils.ORGANIZATION_CODE, Operator.EQUALS, organizationToSet.getCode());
	}

}
