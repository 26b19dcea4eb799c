/*
 * Adapts ActiveItemRepository, which works on PersistentPreferenceItem wrappers, to an interface
 * that deals in plain content objects of type T. Each time the repository returns items, their
 * contents are mapped to the wrappers they came from; later calls find a wrapper by passing that
 * content back, so callers may only pass objects this wrapper has returned. After a write, refresh
 * or promotion the old content's entry is dropped and the new content registered, so callers must
 * continue with the returned object. Id conflicts on creation or promotion become
 * IllegalStateException, and the private setter and private delete wrap their checked exceptions
 * in RuntimeException.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.preferences.persistence.ActiveItemRepository;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultActiveItemRepositoryWrapper<T> implements ActiveItemRepositoryWrapper<T> {
	/**
	 * Flags passed to setItem and deleteItem to choose the public or private repository call.
	 */
	private static final boolean PUBLIC = true;
	private static final boolean PRIVATE = false;

	private final ActiveItemRepository<T> mRepository;
	/**
	 * Keyed by content, so it depends on T's equals and hashCode: equal contents share one entry
	 * and the latest wrapper put wins. Changing a content object after it is stored can make
	 * lookup fail.
	 */
	private Map<T, PersistentPreferenceItem<T>> mItemsToPreferenceItemMap = new HashMap<>();

	public DefaultActiveItemRepositoryWrapper(ActiveItemRepository<T> repository) {
		this.mRepository = repository;
	}

	@Override
	public Collection<T> getActiveItems() {
		// Every listing re-registers the returned contents, replacing earlier wrappers for equal
		// contents.
		return addToMap(mRepository.getFlaggedItems());
	}

	@Override
	public void setActive(T item, boolean active) {
		// lookup throws IllegalArgumentException for an item this wrapper never returned.
		mRepository.setFlag(lookup(item), active);
	}

	@Override
	public Collection<T> getPublicItems() throws PreferenceItemRepositoryCommunicationException {
		return addToMap(mRepository.getPublicItems());
	}

	@Override
	public Collection<T> getPrivateItems() {
		return addToMap(mRepository.getPrivateItems());
	}

	@Override
	public T newPrivateItem(T item) {
		try {
			return addToMap(mRepository.newPrivateItem(item));
		} catch (PersistentPreferenceItemConflictException e) {
			throw new IllegalStateException("Id generated was not unique.", e);
		}
	}

	@Override
	public T newPublicItem(T item)
			throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException {
		try {
			return addToMap(mRepository.newPublicItem(item));
		} catch (PersistentPreferenceItemConflictException e) {
			throw new IllegalStateException(
					"Preference item already exists. This means the id it generated is not unique!", e);
		}
	}

	@Override
	public void setPrivateItem(T newContent, T toReplace)
			throws PersistentPreferenceItemConflictException {
		try {
			setItem(newContent, toReplace, PRIVATE);
		} catch (PreferenceItemRepositoryCommunicationException e) {
			// Both checked exceptions are wrapped so that this method declares only the conflict
			// exception.
			throw new RuntimeException(e);
		} catch (MaxAttemptsReachedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setPublicItem(T newContent, T toReplace)
			throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
			PersistentPreferenceItemConflictException {
		setItem(newContent, toReplace, PUBLIC);
	}

	private void setItem(T newContent, T toReplace, boolean isPublic)
			throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
			PersistentPreferenceItemConflictException {
		PersistentPreferenceItem<T> oldItem = lookup(toReplace);
		// The new wrapper is derived from the old one, carrying over whatever the old wrapper
		// holds besides its content.
		PersistentPreferenceItem<T> newItem = oldItem.setContent(newContent);
		if (isPublic) {
			mRepository.setPublicItem(newItem, oldItem);
		} else {
			mRepository.setPrivateItem(newItem, oldItem);
		}
		// The map changes only after the repository write succeeds; if it throws, toReplace stays
		// registered.
		updateMap(oldItem, newItem);
	}

	@Override
	public T getPublicItem(T item)
			throws PreferenceItemRepositoryCommunicationException {
		PersistentPreferenceItem<T> oldItem = lookup(item);
		PersistentPreferenceItem<T> newItem =
				mRepository.getPublicItem(oldItem.getId());
		// The old content is unregistered, so callers must use the returned object for later
		// calls.
		return updateMap(oldItem, newItem);
	}

	@Override
	public T getPrivateItem(T item) {
		PersistentPreferenceItem<T> oldItem = lookup(item);
		PersistentPreferenceItem<T> newItem =
				mRepository.getPrivateItem(oldItem.getId());
		// When the repository has no private item for the id, null is returned and the old entry
		// stays registered.
		if (newItem == null) {
			return null;
		}
		return updateMap(oldItem, newItem);
	}

	@Override
	public boolean isPrivate(T item) {
		PersistentPreferenceItem<T> oldItem = lookup(item);
		mRepository.getCachedPublicItem(oldItem.getId());
		// The item counts as private exactly when the repository returns a private item for its
		// id.
		return null != mRepository.getPrivateItem(oldItem.getId());
	}

	@Override
	public T getCachedPublicItem(T item) {
		PersistentPreferenceItem<T> oldItem = lookup(item);
		PersistentPreferenceItem<T> newItem =
				mRepository.getCachedPublicItem(oldItem.getId());
		return updateMap(oldItem, newItem);
	}

	/**
	 * Save item to the public group.
	 *
	 * @param item to promote public.
	 * @return a new instance promoted public item.
	 */
	@Override
	public T promoteToPublic(T item)
			throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException {
		PersistentPreferenceItem<T> oldItem = lookup(item);
		PersistentPreferenceItem<T> newItem;
		try {
			newItem = mRepository.promoteToPublic(oldItem);
		} catch (PersistentPreferenceItemConflictException e) {
			throw new IllegalStateException("Id generator is not generating unique ids.", e);
		}
		// The pre-promotion content is unregistered; only the returned public item can be passed
		// to later calls.
		removeFromMap(oldItem);
		return addToMap(newItem);
	}

	@Override
	public void deletePublicItem(T item)
			throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
			PreferenceItemRepositoryCommunicationException {
		deleteItem(item, PUBLIC);
	}

	@Override
	public void deletePrivateItem(T item) {
		try {
			deleteItem(item, PRIVATE);
		} catch (PreferenceItemRepositoryCommunicationException e) {
			throw new RuntimeException(e);
		} catch (MaxAttemptsReachedException e) {
			throw new RuntimeException(e);
		}
	}

	private void deleteItem(T item, boolean isPublic)
			throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException {
		PersistentPreferenceItem<T> oldItem = lookup(item);
		if (isPublic) {
			mRepository.deletePublicItem(oldItem);
		} else {
			mRepository.deletePrivateItem(oldItem);
		}
		// The entry is removed only after the repository delete succeeds.
		removeFromMap(oldItem);
	}

	@Override
	public Collection<T> getCachedPublicItems() {
		return addToMap(mRepository.getCachedPublicItems());
	}

	@Override
	public boolean isPublicRepoAvailable() {
		return mRepository.isPublicRepoAvailable();
	}

	private PersistentPreferenceItem<T> lookup(T item) {
		// Checked explicitly so an unknown item fails here with its value in the message instead
		// of passing null to the repository.
		if (!mItemsToPreferenceItemMap.containsKey(item)) {
			throw new IllegalArgumentException("Item is not in the repository: " + item);
		}
		return mItemsToPreferenceItemMap.get(item);
	}

	private Collection<T> addToMap(Collection<PersistentPreferenceItem<T>> items) {
		List<T> originalItems = new ArrayList<>();

		for (PersistentPreferenceItem<T> item : items) {
			originalItems.add(addToMap(item));
		}
		return originalItems;
	}

	/**
	 * Overwrites any wrapper already registered under equal content.
	 */
	protected T addToMap(PersistentPreferenceItem<T> preferenceItem) {
		T item = preferenceItem.getContent();
		mItemsToPreferenceItemMap.put(item, preferenceItem);
		return item;
	}

	private T updateMap(PersistentPreferenceItem<T> oldItem,
						PersistentPreferenceItem<T> newItem) {
		// Removing before adding matters: when old and new contents are equal, the new wrapper
		// ends up registered, whereas the reverse order would delete the new entry.
		removeFromMap(oldItem);
		return addToMap(newItem);
	}

	private void removeFromMap(PersistentPreferenceItem<T> oldPersistentPreferenceItem) {
		mItemsToPreferenceItemMap.remove(oldPersistentPreferenceItem.getContent());
	}
}
