/*
 * Defines the table action registered under ID, bound to F5 with no modifiers, that asks the table
 * callback from its context to refresh the results. Its name and tooltip come from localized
 * strings and its icon from a cached image. The key's text is appended to the tooltip in
 * parentheses. Each updateState call enables the action.
 */
package com.syrobex.lib.desktoputilities.table;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class RefreshAction<T, W extends TableCallback> extends TableAction<T, W> {

	public static final String ID = "refreshWorklist";
	private static final int REFRESH_KEY = KeyEvent.VK_F5;

	private TableActionContext<T, W> mContext;

	public RefreshAction() {
		super(ID);

		putValue(Action.NAME, DesktopLibsTableLocalization.getString("RefreshAction.RefreshWorklist.Button.Name"));
		putValue(Action.SHORT_DESCRIPTION, DesktopLibsTableLocalization.getString("RefreshAction.RefreshWorklist.Button.Tooltip")
				+ " (" + KeyEvent.getKeyText(REFRESH_KEY)
				+ " )");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(REFRESH_KEY, 0));
		putValue(Action.SMALL_ICON, DesktopUtilitiesGuiCache.loadImage("refresh.png"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// setContext must have been called before the action fires, or mContext is null here.
		mContext.getTableCallback().refreshResults();
	}

	@Override
	public void updateState() {
		setEnabled(true);
	}

	@Override
	public void setContext(TableActionContext<T, W> context) {
		mContext = context;
	}

}
