/*
 * Public-item strategy: reads only the public items of the wrapped repository and creates a
 * PublicRowSaver. That saver writes through a batch and falls back to saving row by row when the
 * batch commit fails.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PreferenceItemRepository;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;

import java.util.Collection;

/**
 * Strategy for ManageTemplateRepository to deal with only public items.
 * 
 */
class PublicRepositoryImplementation implements ManageTemplateRepositoryImplementation
{
	private final PreferenceItemRepository<TemplateAssociation> mTemplateAssociationRepository;

	public PublicRepositoryImplementation(PreferenceItemRepository<TemplateAssociation> repository)
	{
		super();
		mTemplateAssociationRepository = repository;
	}

	@Override
	public RowSaver createRowSaver()
	{
		// A fresh saver on each call, since every saver holds its own batch, its list of requested
		// rows and its unsaved map.
		return new PublicRowSaver(this.mTemplateAssociationRepository);
	}

	@Override
	public Collection<PersistentPreferenceItem<TemplateAssociation>> getAllItems()
		throws PreferenceItemRepositoryCommunicationException
	{
		return this.mTemplateAssociationRepository.getPublicItems();
			
	}
}
