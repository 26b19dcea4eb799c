/*
 * Holds the to-sign items keyed by id in insertion order and notifies listeners when the whole set
 * is swapped. replaceItems is the only method that changes the items: it clears the map, reloads
 * it, then calls each listener in registration order. getItems returns a fresh list copy on each
 * call.
 */
package com.syrobex.rwl.tosign.table;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

import java.util.LinkedHashMap;
import java.util.List;

public class ToSignWorklistModel implements GenericModel {

	/**
	 * Keeps the order of the list given to replaceItems. A later item with a duplicate id
	 * overwrites the earlier value but keeps the earlier position.
	 */
	private final LinkedHashMap<SigningItemId, SigningItem> mItems;
	private final List<ToSignWorklistModelListener> mListeners;

	public ToSignWorklistModel() {
		mItems = Maps.newLinkedHashMap();
		mListeners = Lists.newArrayList();
	}

	public List<SigningItem> getItems() {
		return Lists.newArrayList(mItems.values());
	}
	
	public SigningItem getItem(SigningItemId signingItemId) {
		return mItems.get(signingItemId);
	}

	public void replaceItems(List<SigningItem> newItems) {
		Preconditions.checkNotNull(newItems);
		mItems.clear();
		for (SigningItem signingItem : newItems) {
			mItems.put(signingItem.getItemId(), signingItem);
		}
		// Listeners are told only after the map is fully reloaded, so a table refresh reads the
		// complete new set.
		fireModelChanged();
	}

	public void addModelListener(ToSignWorklistModelListener listener) {
		mListeners.add(listener);
	}

	public void removeModelListener(ToSignWorklistModelListener listener) {
		mListeners.remove(listener);
	}
	
	private void fireModelChanged() {
		for (ToSignWorklistModelListener listener : mListeners) {
			listener.modelChanged();
		}
	}

	/**
	 * Told each time the items of the model are replaced.
	 */
	public interface ToSignWorklistModelListener {
		void modelChanged();
	}
}
