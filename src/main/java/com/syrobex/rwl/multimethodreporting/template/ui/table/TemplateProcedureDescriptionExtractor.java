/*
 * Supplies each row's study description as the comparable value of the template table's Study
 * Description column.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class TemplateProcedureDescriptionExtractor implements ComparableExtractor<ManageTemplateRow> {

	@Override
	public Comparable<?> extractValue(final ManageTemplateRow row) {
		return row.getStudyDescription();
	}
	
}
