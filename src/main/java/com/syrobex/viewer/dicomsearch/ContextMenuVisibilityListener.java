/*
 * Adjusts the study popup just before it first appears. When opening orders is allowed and the
 * selection holder has an order opener, the second item is shown and the first is relabelled for
 * reading. Otherwise the second item is hidden and the first keeps the view label.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.OrderOpenerProvider;
import MelvaVo.ResultPaneConstants;

import com.google.common.annotations.VisibleForTesting;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

@VisibleForTesting
class ContextMenuVisibilityListener implements PopupMenuListener {
	private final JPopupMenu menu;
	private final OrderOpenerProvider selectionHolder;
	private final JMenuItem toggleItem;
	private final JMenuItem visibilityItem;
	private final boolean allowed;

	public ContextMenuVisibilityListener(JPopupMenu menu, OrderOpenerProvider selectionHolder, 
					     JMenuItem toggleItem, JMenuItem visibilityItem, boolean allowed ) {
		this.menu = menu;
		this.selectionHolder = selectionHolder;
		this.toggleItem = toggleItem;
		this.visibilityItem = visibilityItem;
		this.allowed = allowed;
	}

	private boolean isSelectionAvailable() {
		boolean isEnabled = selectionHolder.getOrderOpener().isPresent();
		return allowed && isEnabled;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		boolean enabled = isSelectionAvailable();
		visibilityItem.setVisible(enabled);
		toggleItem.setText(enabled ? ResultPaneConstants.readSelectedStudiesLabel
				: ResultPaneConstants.viewSelectedStudiesLabel);
		// Removing itself means the check runs only on the menu's first showing; later showings
		// keep the label and visibility set then.
		menu.removePopupMenuListener(this);
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {}
}
