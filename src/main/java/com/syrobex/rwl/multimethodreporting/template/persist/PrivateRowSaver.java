/*
 * Writes rows to a repository's private items at the moment each row is saved, with no batching. A
 * row whose write raises a conflict exception is recorded by template identifier and later
 * returned by commit. Other exceptions are not caught here.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PreferenceItemRepository;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

import java.util.HashMap;
import java.util.Map;

class PrivateRowSaver implements RowSaver
{
	private final PreferenceItemRepository<TemplateAssociation> mRepository;
	private final Map<String, ManageTemplateRow> mConflicts = new HashMap<String, ManageTemplateRow>();

	public PrivateRowSaver(PreferenceItemRepository<TemplateAssociation> repository)
	{
		super();
		mRepository = repository;
	}

	@Override
	public void save(ManageTemplateRow row)
	{
		PersistentPreferenceItem<TemplateAssociation> persistedItem = row.getPreferenceObjects().getPersistedItem();

		TemplateAssociation association = row.getPreferenceObjects().getTemplateAssociation();
		try
		{
			// No persisted item means the association was never stored, so a new private item is
			// created. Otherwise the stored item receives the new content and the old item is
			// passed alongside it.
			if (persistedItem == null)
			{
				this.mRepository.newPrivateItem(row.getPreferenceObjects().getTemplateAssociation());
			}
			else
			{
				this.mRepository.setPrivateItem(persistedItem.setContent(association), persistedItem);
			}
		}
		catch (PersistentPreferenceItemConflictException e)
		{
			this.mConflicts.put(association.getTemplateIdentifier(), row);
		}
	}

	@Override
	public Map<String, ManageTemplateRow> commit()
	{
		// Returns a copy, so later saves on this saver do not change a map already handed out.
		// commit itself writes nothing.
		return new HashMap<String, ManageTemplateRow>(this.mConflicts);
	}
}
