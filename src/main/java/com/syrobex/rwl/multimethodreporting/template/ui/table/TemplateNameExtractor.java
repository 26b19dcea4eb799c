/*
 * Supplies each row's template name as the comparable value of the template table's Template
 * column.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class TemplateNameExtractor implements ComparableExtractor<ManageTemplateRow> {

	@Override
	public Comparable<?> extractValue(final ManageTemplateRow row) {
		return row.getTemplateName();
	}

}
