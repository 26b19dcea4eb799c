/*
 * Supplies each row's template identifier as the value of the Work Type column, which is present
 * only when work types are supported.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class TemplateWorktypeExtractor implements ComparableExtractor<ManageTemplateRow> {
	
	@Override
	public Comparable<?> extractValue(final ManageTemplateRow row) {
		return row.getTemplateIdentifier();
	}

}
