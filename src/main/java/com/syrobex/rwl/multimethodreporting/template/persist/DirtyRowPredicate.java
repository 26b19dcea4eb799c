/*
 * Guava predicate that picks out rows whose persistence preference item data is flagged dirty, so
 * only those rows are saved.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.google.common.base.Predicate;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

final class DirtyRowPredicate implements Predicate<ManageTemplateRow>
{

	@Override
	public boolean apply(ManageTemplateRow input)
	{
		return input.isPersistencePreferenceItemDataDirty();
	}
}
