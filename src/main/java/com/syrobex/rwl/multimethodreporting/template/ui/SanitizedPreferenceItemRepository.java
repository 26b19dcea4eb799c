/*
 * Decorates a template-association preference repository so that each listing of public, cached
 * public and private items is sanitized. Items for templates the checker reports as missing are
 * dropped, and where several items share a template id, only one is kept. Creation, updates,
 * deletions, promotions, lookups by id and the batch repository pass through unchanged, so they
 * see unsanitized data. The filter method reuses the sanitized cached public and private lists to
 * restrict any other collection of items; the list item repository wrapper relies on it for
 * flagged items.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.syrobex.preferences.persistence.BatchablePublicItemRepository;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PersistentPreferenceItemId;
import com.syrobex.preferences.persistence.PreferenceItemRepository;
import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.rwl.multimethodreporting.template.PersistencePreferenceItemIdComparator;
import com.syrobex.rwl.multimethodreporting.template.TemplateIdChecker;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SanitizedPreferenceItemRepository implements PreferenceItemRepository<TemplateAssociation> {
	private final PreferenceItemRepository<TemplateAssociation> mUnderlyingRepository;
	/**
	 * The checker is consulted once per distinct template id on every sanitize call.
	 */
	private final TemplateIdChecker mChecker;

	public SanitizedPreferenceItemRepository(PreferenceItemRepository<TemplateAssociation> underlyingRepository,
			TemplateIdChecker checker) {
		mUnderlyingRepository = underlyingRepository;
		mChecker = checker;
	}

	@Override
	public PersistentPreferenceItem<TemplateAssociation> newPublicItem(TemplateAssociation value)
			throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
			PersistentPreferenceItemConflictException {
		// Creation is not checked against existing items, so a second item for the same template
		// can be stored; later listings show only one of them.
		return mUnderlyingRepository.newPublicItem(value);
	}

	@Override
	public void setPublicItem(PersistentPreferenceItem<TemplateAssociation> oldItem,
			PersistentPreferenceItem<TemplateAssociation> newItem) throws PreferenceItemRepositoryCommunicationException,
			MaxAttemptsReachedException, PersistentPreferenceItemConflictException {
		mUnderlyingRepository.setPublicItem(oldItem, newItem);
	}

	@Override
	public void deletePublicItem(PersistentPreferenceItem<TemplateAssociation> item)
			throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException {
		mUnderlyingRepository.deletePublicItem(item);
	}

	@Override
	public Collection<PersistentPreferenceItem<TemplateAssociation>> getPublicItems()
			throws PreferenceItemRepositoryCommunicationException {
		// Sanitizing runs on every call, and the result is a new list, so adding or removing
		// entries in it does not touch the underlying repository.
		return sanitize(mUnderlyingRepository.getPublicItems());
	}

	@Override
	public Collection<PersistentPreferenceItem<TemplateAssociation>> getPrivateItems() {
		return sanitize(mUnderlyingRepository.getPrivateItems());
	}

	@Override
	public PersistentPreferenceItem<TemplateAssociation> newPrivateItem(TemplateAssociation value)
			throws PersistentPreferenceItemConflictException {
		return mUnderlyingRepository.newPrivateItem(value);
	}

	@Override
	public void setPrivateItem(PersistentPreferenceItem<TemplateAssociation> privateItem,
			PersistentPreferenceItem<TemplateAssociation> newItem) throws PersistentPreferenceItemConflictException {
		mUnderlyingRepository.setPrivateItem(privateItem, newItem);
	}

	@Override
	public PersistentPreferenceItem<TemplateAssociation> promoteToPublic(
			PersistentPreferenceItem<TemplateAssociation> item)
			throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
			PersistentPreferenceItemConflictException {
		return mUnderlyingRepository.promoteToPublic(item);
	}

	@Override
	public PersistentPreferenceItem<TemplateAssociation> demoteToPrivate(
			PersistentPreferenceItem<TemplateAssociation> publicItem)
			throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
			PersistentPreferenceItemConflictException {
		return mUnderlyingRepository.demoteToPrivate(publicItem);
	}

	@Override
	public void deletePrivateItem(PersistentPreferenceItem<TemplateAssociation> item) {
		mUnderlyingRepository.deletePrivateItem(item);
	}

	@Override
	public Collection<PersistentPreferenceItem<TemplateAssociation>> getCachedPublicItems() {
		// filter builds its id set from this method, so it never contacts the public repository
		// and sees only sanitized cached items.
		return sanitize(mUnderlyingRepository.getCachedPublicItems());
	}

	@Override
	public boolean isPublicRepoAvailable() {
		return mUnderlyingRepository.isPublicRepoAvailable();
	}

	@Override
	public PersistentPreferenceItem<TemplateAssociation> getPublicItem(PersistentPreferenceItemId id)
			throws PreferenceItemRepositoryCommunicationException {
		// Lookups by id skip sanitizing, so they can return an item for a missing template, or a
		// duplicate that the listings hide.
		return mUnderlyingRepository.getPublicItem(id);
	}

	@Override
	public PersistentPreferenceItem<TemplateAssociation> getCachedPublicItem(PersistentPreferenceItemId id) {
		return mUnderlyingRepository.getCachedPublicItem(id);
	}

	@Override
	public PersistentPreferenceItem<TemplateAssociation> getPrivateItem(PersistentPreferenceItemId id) {
		return mUnderlyingRepository.getPrivateItem(id);
	}

	@Override
	public BatchablePublicItemRepository<TemplateAssociation> createBatchablePublicItemRepository()
			throws UnsupportedOperationException {
		return mUnderlyingRepository.createBatchablePublicItemRepository();
	}

	// keeps only the items whose id is among the sanitized public (cached) and private items
	Collection<PersistentPreferenceItem<TemplateAssociation>>
			filter(Collection<PersistentPreferenceItem<TemplateAssociation>> items) {
		// The ids go into a hash set so that each membership test in the predicate costs constant
		// time.
		Set<PersistentPreferenceItemId> ids = Sets.newHashSet();
		ids.addAll(Collections2.transform(getCachedPublicItems(), createToIdFunction()));
		ids.addAll(Collections2.transform(getPrivateItems(), createToIdFunction()));
		// Collections2.filter returns a live view: the predicate runs during iteration and follows
		// later changes to the items collection, while the id set stays fixed as of this call.
		return Collections2.filter(items, new Predicate<PersistentPreferenceItem<TemplateAssociation>>() {

			@Override
			public boolean apply(PersistentPreferenceItem<TemplateAssociation> item) {
				return ids.contains(item.getId());
			}
		});
	}

	/**
	 * The mapping is to the item's own preference id, not its template id, so filter matches
	 * exactly the items the sanitized lists kept.
	 */
	private static Function<PersistentPreferenceItem<TemplateAssociation>, PersistentPreferenceItemId> createToIdFunction() {
		return new Function<PersistentPreferenceItem<TemplateAssociation>, PersistentPreferenceItemId>() {

			@Override
			public PersistentPreferenceItemId apply(PersistentPreferenceItem<TemplateAssociation> input) {
				return input.getId();
			}
		};
	}

	// drops items of templates that no longer exist and keeps a single item per template id
	private Collection<PersistentPreferenceItem<TemplateAssociation>>
			sanitize(Collection<PersistentPreferenceItem<TemplateAssociation>> unsanitized) {
		List<PersistentPreferenceItem<TemplateAssociation>> sanitized = Lists.newArrayList();
		// Multimaps.index groups the items by the template id from toIds and keeps the input order
		// within each group. It rejects nulls, so every item must yield a non-null template id.
		Map<String, Collection<PersistentPreferenceItem<TemplateAssociation>>> templateIdsAllPreferences =
				Multimaps.index(unsanitized, TemplateAssociation.toIds()).asMap();
		for (Map.Entry<String, Collection<PersistentPreferenceItem<TemplateAssociation>>> templateIdAllPreferences : templateIdsAllPreferences
				.entrySet()) {
			PersistentPreferenceItem<TemplateAssociation> preferenceToKeep;
			String templateId = templateIdAllPreferences.getKey();
			Collection<PersistentPreferenceItem<TemplateAssociation>> templateIdPreferenceItems =
					templateIdAllPreferences.getValue();
			// Templates the checker reports as missing are skipped entirely, however many items
			// they have.
			if (!mChecker.exists(templateId)) {
				continue;
			}
			// Index groups are never empty, so a size of at most one means exactly one item, which
			// is taken directly.
			if (templateIdPreferenceItems.size() <= 1) {
				preferenceToKeep = templateIdPreferenceItems.iterator().next();
			} else {
				preferenceToKeep = pickBestPreference(templateId, templateIdPreferenceItems);
			}
			sanitized.add(preferenceToKeep);
		}
		// The result holds one item per existing template id, in the order in which each template
		// id first appeared in the input.
		return sanitized;
	}

	// prefers the item whose own id equals the template id, otherwise the first by id order
	private static PersistentPreferenceItem<TemplateAssociation> pickBestPreference(String templateId,
			Collection<PersistentPreferenceItem<TemplateAssociation>> templateIdPreferenceItems) {
		// The first item in group order whose own id string equals the template id wins. For
		// example, for template T1 with items whose ids are A and T1, the T1 item is returned.
		for (PersistentPreferenceItem<TemplateAssociation> templateIdPreferenceItem : templateIdPreferenceItems) {
			if (templateIdPreferenceItem.getId().getId().equals(templateId)) {
				return templateIdPreferenceItem;
			}
		}
		// The group comes from an immutable index, so it is copied before sorting. With ids B and
		// A and no match, the item that PersistencePreferenceItemIdComparator orders first is
		// kept, whatever the input order.
		List<PersistentPreferenceItem<TemplateAssociation>> sortedList = Lists.newArrayList(templateIdPreferenceItems);
		Collections.sort(sortedList, new PersistencePreferenceItemIdComparator());
		return sortedList.get(0);
	}
}
