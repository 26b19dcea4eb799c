/*
 * Builds the presentation-state menus. createMenu makes the top-level menu with radio items;
 * buildMenu makes any menu whose items a PresentationMenuListener fills in each time it is
 * selected. Labels come from the localization bundle when the class loads.
 */
package com.syrobex.viewer.presentation;

import javax.swing.JMenu;

public class PresentationMenuFactory {
	private static final String MENU_TITLE = PresentationMessages
		.getMessage("PresentationMenuFactory.PresentationStates.Menu.Title");
	private static final int MENU_MNEMONIC = 'S';
	private static final String APPLY_LABEL = PresentationMessages
		.getMessage("PresentationMenuFactory.ApplyPresentationsStates.MenuItem.Label");
	private static final int APPLY_MNEMONIC = 'A';
	private static final String CLEAR_LABEL = PresentationMessages
		.getMessage("PresentationMenuFactory.ClearPresentationState.MenuItem.Label");
	private static final int CLEAR_MNEMONIC = 'C';

	static JMenu createMenu(PresentationViewingFrameController stateService) {
		// false selects radio items, which also adds the nested apply submenu and the clear item.
		return buildMenu(stateService, MENU_TITLE, MENU_MNEMONIC, false);
	}

	static JMenu buildMenu(PresentationViewingFrameController stateService, String title, int mnemonic, boolean plainItems) {
		JMenu menu = new JMenu(title);
		menu.setMnemonic(mnemonic);
		// The menu starts empty; the listener refills it on each selection, so it reflects the
		// view current at that moment.
		menu.addMenuListener(new PresentationMenuListener(stateService, plainItems, menu));
		return menu;
	}

	static String getApplyLabel() {
		return APPLY_LABEL;
	}

	static String getClearLabel() {
		return CLEAR_LABEL;
	}
}
