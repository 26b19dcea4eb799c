/*
 * Supplies each row's Organization as the comparable value of the template table's Org Code
 * column.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class TemplateOrganizationCodeExtractor implements ComparableExtractor<ManageTemplateRow> {

	@Override
	public Comparable<?> extractValue(final ManageTemplateRow row) {
		return row.getOrganization();
	}
	
}
