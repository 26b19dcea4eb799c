/*
 * Puts a one-column grid of buttons in the NORTH of a BorderLayout panel, so the buttons keep
 * their preferred height and stay at the top. Enabling or disabling the outer panel also enables
 * or disables every button in it.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The column of buttons shown beside a protocol preview, one above the other at the top.
 */
public class RealizedProtocolPreviewSideBarPanel {

	/**
	 * Zero rows means any number of rows in one column, with a vertical gap of 4 pixels between
	 * buttons.
	 */
	private final JPanel mButtonPanel = new JPanel(new GridLayout(0, 1, 0, 4));
	private final JPanel mPanel = new JPanel(new BorderLayout()) {
		@Override
		public void setEnabled(final boolean enabled) {
			super.setEnabled(enabled);
			// Only reaches buttons present at the time of the call; buttons added later by
			// setComponents start enabled.
			for (final Component component : mButtonPanel.getComponents()) {
				component.setEnabled(enabled);
			}
		}
	};

	public RealizedProtocolPreviewSideBarPanel(final JComponent... components) {
		setComponents(components);
		mPanel.add(mButtonPanel, BorderLayout.NORTH);
	}

	public static JComponent createSideBarButton(final Action action) {
		final JButton button = new JButton(action);
		// Clicking the button leaves keyboard focus where it was.
		button.setFocusable(false);
		return button;
	}

	/**
	 * Final, so a subclass cannot override a method that the constructor calls.
	 */
	final void setComponents(final JComponent... components) {
		mButtonPanel.removeAll();
		for (final JComponent component : components) {
			mButtonPanel.add(component);
		}
		// Lays out and redraws the new buttons when the panel is already on screen.
		mPanel.revalidate();
		mPanel.repaint();
	}

	public JComponent getComponent() {
		return mPanel;
	}
}
