/*
 * Lays out the roster screen, with the supplied list component in a side column and the
 * controller's table beside it, and passes listener, selection, feature and reset calls straight
 * to the RosterController.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class RosterPanel extends JPanel {

	private final RosterController presenter;
	private final JComponent listComponent;

	public RosterPanel(RosterController presenter, JComponent listComponent) {
		this.presenter = presenter;
		this.listComponent = listComponent;
		layoutComponents();
	}

	public void addListener(final RosterItemListener listener) {
		presenter.addRosterListener(listener);
	}

	public void removeListener(final RosterItemListener listener) {
		presenter.removeRosterListener(listener);
	}

	/**
	 * Returns whatever the controller reports as selected; the panel keeps no selection of its
	 * own.
	 */
	public ContactInfo getSelectedEntry() {
		return presenter.getSelectedItem();
	}

	public void setPresenterEnabled(boolean enabled) {
		presenter.setShowAll(enabled);
	}

	public void setFeatures(ChatConnectionFeatures chatFeatures) {
		presenter.updateFeatures(chatFeatures);
	}

	public void refreshGroups() {
		presenter.reset();
	}

	private void layoutComponents() {
		this.setLayout(new BorderLayout());

		// The side column sits WEST so BorderLayout gives it its preferred width, and the table in
		// CENTER takes the remaining space.
		this.add(createSidePanel(), BorderLayout.WEST);
		this.add(presenter.getTableComponent(), BorderLayout.CENTER);
	}

	private JPanel createSidePanel() {
		final JPanel result = new JPanel(new GridBagLayout());
		final GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST)
				.setFill(GridBagConstraints.HORIZONTAL, 1, 0);

		// Place the list component in the first row, padded on both sides.
		result.add(listComponent, gbb.setLocation(0, 0).setInsets(0, 12, 0, 12)
				.setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
		// A horizontal strut below keeps a minimum width for the side panel.
		result.add(Box.createHorizontalStrut(250), gbb.setLocation(0, 1).setSize(1, 1).getConstraints());

		return result;
	}
}
