/*
 * Wraps the search frame so search code can pass popup menus to the frame's feature extenders
 * without holding the frame type itself.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Gui.Mainframe.SearchFrame;

/**
 * Lets the features of the search frame that holds a search pane add their items to the pane's
 * popup menus.
 */
public class SearchFrameAdapter {

	private final SearchFrame frame;

	public SearchFrameAdapter(SearchFrame frame) {
		this.frame = frame;
	}

	void register(MenuType type, MinimalMenuInterface menu) {
		// Only forwards; which items are added is decided by the frame's extenders.
		frame.extendMenu(type, menu);
	}
}
