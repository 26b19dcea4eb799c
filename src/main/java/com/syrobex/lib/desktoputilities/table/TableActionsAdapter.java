/*
 * Connects table mouse handling to actions. A popup menu with one item per right-click action is
 * built once and passed to TableMouseListener. A double click runs the double-click action only
 * while that action is enabled.
 */
package com.syrobex.lib.desktoputilities.table;

import GuiUtilities.Table.TableMouseListener;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class TableActionsAdapter extends TableMouseListener {

	private final Action mDoubleClickAction;

	public TableActionsAdapter(final Action doubleClickAction) {
		// With no right-click actions, the context menu is empty.
		this(doubleClickAction, Lists.<Action>newArrayList());
	}
	
	public TableActionsAdapter(
			final Action doubleClickAction,
			final List<Action> rightClickActions) {
		super(createContextMenu(rightClickActions));
		mDoubleClickAction = doubleClickAction;
	}
	
	private static JPopupMenu createContextMenu(List<Action> rightClickActions) {
		final JPopupMenu contextMenu = new JPopupMenu();
		for (Action action : rightClickActions) {
			contextMenu.add(new JMenuItem(action));
		}
		return contextMenu;
	}
	
	@Override
	protected void mouseDoubleClicked() {

		if (!mDoubleClickAction.isEnabled()) {
			return;
		}

		// The action receives a null ActionEvent, so its actionPerformed must not rely on the
		// event.
		mDoubleClickAction.actionPerformed(null);
	}
}
