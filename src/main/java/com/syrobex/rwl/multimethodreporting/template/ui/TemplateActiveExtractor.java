/*
 * Gives a table sort key for a template row: the active flag of its preference objects, returned
 * as a Comparable.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

public class TemplateActiveExtractor implements ComparableExtractor<ManageTemplateRow> {

	@Override
	public Comparable<?> extractValue(ManageTemplateRow row) {
		return row.getPreferenceObjects().isActive();
	}
}
