/*
 * Supplies each row's modality as the comparable value of the template table's Modality column.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class TemplateModalityExtractor implements ComparableExtractor<ManageTemplateRow> {

	@Override
	public Comparable<?> extractValue(final ManageTemplateRow row) {
		return row.getModality();
	}
	
}
