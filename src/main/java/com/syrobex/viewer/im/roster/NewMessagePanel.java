/*
 * A Swing panel with a start-chat button and an optional narrow dropdown button whose popup menu
 * holds a broadcast item. All three actions are created once in the constructor and outlive layout
 * rebuilds, so their enabled state persists across setMenuButtonShown calls. rebuildLayout
 * replaces every child component on each call, creating fresh buttons and a fresh popup bound to
 * the same actions. Clicking start chat or the broadcast menu item calls the matching
 * NewMessageActions method.
 */
package com.syrobex.viewer.im.roster;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.metal.MetalComboBoxIcon;

import com.syrobex.viewer.im.ImMessages;
import com.syrobex.viewer.im.ImUiHelper;

@SuppressWarnings("serial")
class NewMessagePanel extends JPanel {
	private static final String startChatButtonName = ImMessages.getMessage("NewMessageView.StartChat.Button.Name");
	private static final String broadcastButtonName = ImMessages.getMessage("NewMessageView.SemndBroadcastMessage.Button.Name");
	private final Action startChatAction;
	private final NewMessageActions listener;
	private final Action broadcastAction;
	private final Action dropdownAction;

	@SuppressWarnings("serial")
	public NewMessagePanel(NewMessageActions listener) {
		super(new BorderLayout());
		this.listener = listener;
		startChatAction = createStartChatAction(this.listener);
		dropdownAction = createDropdownAction();
		broadcastAction = createBroadcastAction(this.listener);

		// Starts without the dropdown; NewMessageController shows it later through updateFeatures.
		rebuildLayout(false);
	}

	public void setActionsEnabled(boolean enabled) {
		startChatAction.setEnabled(enabled);
		dropdownAction.setEnabled(enabled);
		broadcastAction.setEnabled(enabled);
	}

	public void setStartChatEnabled(boolean enabled) {
		startChatAction.setEnabled(enabled);
	}

	public void setMenuButtonShown(boolean shown) {
		rebuildLayout(shown);
	}

	private void rebuildLayout(boolean hasExtraSet) {
		// Removing the old children first means each call leaves exactly one start-chat button and
		// at most one menu button.
		removeAll();
		JPopupMenu menu = new JPopupMenu();

		JButton startChatButton = new JButton(startChatAction);
		JButton menuButton = createMenuButton(dropdownAction, startChatButton, menu);

		menu.add(new JMenuItem(broadcastAction));

		add(startChatButton, BorderLayout.CENTER);
		if (hasExtraSet) {
			add(menuButton, BorderLayout.EAST);
		}
	}

	@SuppressWarnings("serial")
	private static JButton createMenuButton(Action dropdownAction, final JButton startChatButton, JPopupMenu menu) {
		JButton menuButton = new JButton(dropdownAction) {

			@Override
			public Dimension getPreferredSize() {
				// The width is fixed at 20 pixels and the height follows the start-chat button's
				// current height, which is 0 until that button has been laid out.
				return new Dimension(20, startChatButton.getHeight());
			}
		};
		// The popup opens from this mouse listener, not from dropdownAction, whose actionPerformed
		// does nothing; that action only supplies the arrow icon and the enabled state.
		menuButton.addMouseListener(ImUiHelper.createPopupToggleListener(menuButton, menu));
		return menuButton;
	}

	@SuppressWarnings("serial")
	private static Action createDropdownAction() {
		return new AbstractAction() {
			{
				this.putValue(SMALL_ICON, new MetalComboBoxIcon());
				this.putValue(LARGE_ICON_KEY, new MetalComboBoxIcon());
			}

			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};
	}

	@SuppressWarnings("serial")
	private static Action createStartChatAction(final NewMessageActions listener) {
		return new AbstractAction() {
			{
				this.putValue(Action.NAME, getStartChatButtonName());
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				listener.startChat();
			}
		};
	}

	@SuppressWarnings("serial")
	private static Action createBroadcastAction(final NewMessageActions listener) {
		return new AbstractAction() {
			{
				this.putValue(Action.NAME, getBroadcastButtonName());
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				listener.sendBroadcast();
			}
		};
	}

	static String getStartChatButtonName() {
		return startChatButtonName;
	}

	static String getBroadcastButtonName() {
		return broadcastButtonName;
	}
}
