/*
 * Wraps a list item repository of template associations so that its flagged items pass through the
 * sanitized repository's filter. Only items whose ids appear among the sanitized cached public and
 * private items are kept. Setting a flag goes straight to the wrapped repository.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.preferences.persistence.ListItemRepository;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;

import java.util.Collection;

public class SanitizedAwareListItemRepository implements ListItemRepository<TemplateAssociation> {

	private final SanitizedPreferenceItemRepository mSanitizedPreferenceItemRepository;
	private final ListItemRepository<TemplateAssociation> mInactiveRepo;

	public SanitizedAwareListItemRepository(ListItemRepository<TemplateAssociation> inactiveRepo,
			SanitizedPreferenceItemRepository sanitizedPreferenceItemRepository) {
		mInactiveRepo = inactiveRepo;
		mSanitizedPreferenceItemRepository = sanitizedPreferenceItemRepository;
	}

	@Override
	public Collection<PersistentPreferenceItem<TemplateAssociation>> getFlaggedItems() {
		return mSanitizedPreferenceItemRepository.filter(mInactiveRepo.getFlaggedItems());
	}

	@Override
	public void setFlag(PersistentPreferenceItem<TemplateAssociation> item, boolean flag) {
		// The filter is not applied here, so an item that getFlaggedItems would hide can still be
		// flagged.
		mInactiveRepo.setFlag(item, flag);
	}
}
