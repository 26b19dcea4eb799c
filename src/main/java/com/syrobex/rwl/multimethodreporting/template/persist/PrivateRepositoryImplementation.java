/*
 * Private-item strategy: reads only the private items of the wrapped repository and creates a
 * PrivateRowSaver over the same repository, which writes each row directly with no batching.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PreferenceItemRepository;

import java.util.Collection;

/**
 * Strategy for the ManageTemplateRepository for dealing only with private items.
 * 
 */
class PrivateRepositoryImplementation implements ManageTemplateRepositoryImplementation
{
	private final PreferenceItemRepository<TemplateAssociation> mTemplateAssociationRepository;

	public PrivateRepositoryImplementation(PreferenceItemRepository<TemplateAssociation> repository)
	{
		super();
		mTemplateAssociationRepository = repository;
	}

	@Override
	public RowSaver createRowSaver()
	{
		// A new saver on each call, so conflicts recorded during one save run do not carry into
		// the next.
		return new PrivateRowSaver(this.mTemplateAssociationRepository);
	}

	@Override
	public Collection<PersistentPreferenceItem<TemplateAssociation>> getAllItems()
	{
		return this.mTemplateAssociationRepository.getPrivateItems();
	}
}
