/*
 * Builds the organization drop-down of the template match editor, labelling each entry by its
 * display name. Its nested field class reads the organization from the row and from the editor
 * result, and copies the new one onto the row.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.google.common.collect.Lists;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

import java.util.List;

public class OrganizationDropDown extends MatchEditorDropDown<Organization> {
	/**
	 * This placeholder is passed to the superclass as its special item and is also the first list
	 * entry; being public, it can be compared against from outside this class.
	 */
	public static final Organization SELECT_ORGANIZATION_ITEM = Organization.createSpecial("SELECT",
			"<Select Organization>");

	public OrganizationDropDown() {
		super(SELECT_ORGANIZATION_ITEM, createRenderer(), createItems());
	}

	private static List<Organization> createItems() {
		List<Organization> organizations =
				Lists.newArrayList(SELECT_ORGANIZATION_ITEM, Organization.ALL_ORGANIZATION);
		// After the placeholder and the all-organizations entry come every organization from
		// getValues, sorted by display name.
		organizations.addAll(Organization.getValues(Organization.DISPLAY_NAME_COMPARATOR));
		return organizations;
	}

	private static StringRenderer<Organization> createRenderer() {
		return new StringRenderer<Organization>() {
			@Override
			public String toString(Organization organization) {
				return organization.getDisplayName();
			}
		};
	}

	static class OrganizationModifiableField extends
			ModifiableField<Organization> {

		public OrganizationModifiableField(ManageTemplateRow row, MatchEditorResult result) {
			super(row, result);
		}

		@Override
		public Organization getCurrentValue() {
			return getRow().getOrganization();
		}

		@Override
		public Organization getNewValue() {
			return getEditorResult().getOrganization();
		}

		@Override
		public void applyChange() {
			// Overwrites the row's organization unconditionally; comparing getCurrentValue with
			// getNewValue beforehand is left to the caller.
			getRow().setOrganization(getNewValue());
		}
	}

	@Override
	protected OrganizationModifiableField getModifiableField(
			ManageTemplateRow oldRow, MatchEditorResult editorResult) {
		return new OrganizationModifiableField(oldRow, editorResult);
	}
}
