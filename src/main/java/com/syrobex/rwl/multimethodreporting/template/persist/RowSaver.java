package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

import java.util.Map;

/**
 * One saver per save pass: call save for each row, then commit once at the end. Commit may throw
 * when the whole pass fails.
 */
interface RowSaver
{
	/**
	 * Save a row to the repository. If unable to save the changes, the row is recorded so that it can be
	 * returned by {@link #commit()}.
	 */
	void save(ManageTemplateRow row);

	/**
	 * @return the map of rows which could not be saved to the repository, keyed by template identifier.
	 */
	Map<String, ManageTemplateRow> commit()
		throws PreferenceItemRepositoryException;

}
