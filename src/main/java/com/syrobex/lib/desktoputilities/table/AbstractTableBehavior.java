/*
 * Keeps a table's actions in a map keyed by each action's ACTION_COMMAND_KEY value, and refuses to
 * add an action whose key or accelerator key stroke is already registered. Looking up an unknown
 * key throws. The refresh action is found under RefreshAction.ID, so a subclass must register one
 * before getRefreshAction is called. Subclasses build the action set with addAction or addActions
 * and can drop actions by a substring of their key.
 */
package com.syrobex.lib.desktoputilities.table;

import DataStructures.CollectionUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.KeyStroke;

public abstract class AbstractTableBehavior<T, W extends TableCallback> implements TableBehavior<T, W> {
	
	/**
	 * A HashMap, so the order of getAllActions is unspecified.
	 */
	private final Map<String, TableAction<T, W>> mActions = new HashMap<>();

	@Override
	public TableAction<T, W> getAction(String key) {
		// The explicit check makes an unknown key fail with a message instead of returning null.
		if (!mActions.containsKey(key)) {
			throw new IllegalArgumentException("Unknown action : " + key);
		}
		return mActions.get(key);
	}

	@Override
	public Set<TableAction<T, W>> getAllActions() {
		return CollectionUtilities.finalSet(mActions.values());
	}
	
	@Override 
	public Action getRefreshAction() {
		return getAction(RefreshAction.ID);
	}

	protected void addActions(Collection<TableAction<T, W>> actions) {
		for (TableAction<T, W> worklistAction : actions) {
			addAction(worklistAction);
		}
	}

	/**
	 * Rebuilt from every registered action on each call, so each addAction scans all existing
	 * actions.
	 */
	private Set<KeyStroke> getAllActionsAccelerators() {
		Set<KeyStroke> shortcuts = Sets.newHashSet();
		Set<TableAction<T, W>> allActions = getAllActions();
		for (TableAction<T, W> action : allActions) {
			KeyStroke shortcut = getShortcut(action);
			if (shortcut != null) {
				shortcuts.add(shortcut);
			}
		}
		return shortcuts;
	}

	private boolean shortcutAlreadyExists(TableAction<T, W> worklistAction) {
		KeyStroke shortcut = getShortcut(worklistAction);
		if (shortcut == null) {
			return false;
		}

		Set<KeyStroke> allActionsShortcuts = getAllActionsAccelerators();

		return allActionsShortcuts.contains(shortcut);
	}

	private KeyStroke getShortcut(TableAction<T, W> worklistAction) {
		return (KeyStroke) worklistAction.getValue(Action.ACCELERATOR_KEY);
	}

	protected void addAction(TableAction<T, W> worklistAction) {
		// An action whose command key value is null fails here with a NullPointerException before
		// any check.
		String key = worklistAction.getValue(Action.ACTION_COMMAND_KEY).toString();
		Preconditions.checkArgument(!mActions.containsKey(key),
				"Cannot override existing action: " + key);
		// A null accelerator never conflicts, so two actions without shortcuts are both accepted;
		// if F5 is already used, a second F5 action is rejected.
		Preconditions.checkArgument(!shortcutAlreadyExists(worklistAction),
				"Invalid action " + worklistAction.getId()
				+ " because shortcut already exists: " + getShortcut(worklistAction));
		mActions.put(key, worklistAction);
	}

	protected static <T, W extends TableCallback> void updateActions(Set<TableAction<T, W>> actions) {
		for (TableAction<T, W> action : actions) {
			action.updateState();
		}
	}

	/**
	 * Matches by substring, so "refresh" removes the key "refreshWorklist". Keys are collected
	 * first because removing from the map while iterating its keySet would throw
	 * ConcurrentModificationException.
	 */
	protected void removeActionsContainingName(String actionName) {
		List<String> toRemoves = new ArrayList<>();
		for (String actionKey : mActions.keySet()) {
			if (actionKey.contains(actionName)) {
				toRemoves.add(actionKey);
			}
		}

		for (String toRemove : toRemoves) {
			mActions.remove(toRemove);
		}
	}
}
