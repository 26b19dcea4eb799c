/*
 * Holds a tab title and notifies listeners synchronously, in the order they were added, when
 * setTitle changes it.
 */
package com.syrobex.lib.guiutilities.tab;

import java.util.ArrayList;
import java.util.List;

/**
 * Label tab header model default implementation.
 */
public class DefaultTabHeaderModel implements TabHeaderModel {

	private final List<TabHeaderModelListener> mListeners = new ArrayList<TabHeaderModelListener>();
	private String mTitle = "";

	public DefaultTabHeaderModel(final String title) {

		mTitle = title;
	}

	@Override
	public void addModelListener(final TabHeaderModelListener listener) {
		mListeners.add(listener);
	}

	public void setTitle(final String newTitle) {

		// A null newTitle throws NullPointerException here. An equal title returns without
		// notifying anyone.
		if (newTitle.equals(mTitle)) {
			return;
		}

		mTitle = newTitle;
		fireModelChanged();
	}

	public String getTitle() {
		return mTitle;
	}

	protected void fireModelChanged() {
		for (TabHeaderModelListener listener : mListeners) {
			listener.modelChanged();
		}
	}
}
