/*
 * Supplies whether each row is public as the Boolean value of the template table's scope column.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class TemplateScopeExtractor implements ComparableExtractor<ManageTemplateRow> {
	
	@Override
	public Comparable<?> extractValue(final ManageTemplateRow row) {
		return row.isPublic();
	}
}
