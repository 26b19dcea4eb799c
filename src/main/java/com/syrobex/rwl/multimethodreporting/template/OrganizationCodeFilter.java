/*
 * Supplies the organization rules to TemplateAssociationFilter: the attribute to search, the test
 * for a term, and that a missing term counts as a match.
 */
package com.syrobex.rwl.multimethodreporting.template;

import DataModels.SearchFramework.Term;

import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

/**
 * Keeps an association whose organization term is the all-organization code or the order's
 * organization code.
 */
class OrganizationCodeFilter extends TemplateAssociationFilter {

	private final String mOrganizationCode;

	public OrganizationCodeFilter(String organizationCode) {
		this.mOrganizationCode = organizationCode;
	}

	@Override
	protected boolean isMatchingTerm(Term term) {
		// The all-organization code must match exactly, while the order's code ignores case; for
		// example, an order code "abc" matches a term "ABC".
		if (term.getValue().equals(Organization.ALL_ORGANIZATION.getCode())) {
			return true;
		}
		return term.getValue().equalsIgnoreCase(mOrganizationCode);
	}

	@Override
	protected String getSearchAttribute() {
		return ManageTemplateUtils.ORGANIZATION_CODE;
	}

	/**
	 * An association with no organization term at all is kept.
	 */
	@Override
	protected boolean treatAsMatchIfMissing() {
		return true;
	}
}
