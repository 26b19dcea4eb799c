/*
 * Swing panel that shows a right-aligned warning icon with text when asked and stays empty
 * otherwise. Each rebuildPanel call clears it and, if needed, lays the label out again from
 * scratch, so repeated calls never stack labels.
 */
package com.syrobex.rwl.residentworkflow.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Preconditions;
import com.syrobex.rwl.util.ui.GuiCache;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReviewerWarningPanel {
	private static final Icon WARNING_ICON = GuiCache.loadImage("warning.png");

	private final JPanel mPanel;

	ReviewerWarningPanel() {
		mPanel = new JPanel(new GridBagLayout());
	}

	public JComponent getComponent() {
		return mPanel;
	}

	public void rebuildPanel(boolean warningLabelNeeded, String labelText) {
		// Null text is rejected even when no warning will be shown.
		Preconditions.checkNotNull(labelText);
		mPanel.removeAll();
		if (warningLabelNeeded) {
			initPanel(labelText);
		}
		// Revalidate so the layout takes in the removed or added components.
		mPanel.revalidate();
	}

	private void initPanel(String labelText) {
		GridBagBuilder gb = new GridBagBuilder()
			.setInsets(5, 5, 5, 5)
			.setAnchor(GridBagConstraints.EAST);

		int column = 0;
		// Horizontal glue in column 0 takes the spare width and pushes the label in column 1
		// against the right edge.
		mPanel.add(
			Box.createHorizontalGlue(),
			gb.setLocation(column++, 0)
				.setFill(GridBagConstraints.HORIZONTAL, 1, 0)
				.getConstraints());

		mPanel.add(
			createWarningLabel(labelText),
			gb.setLocation(column++, 0)
				.getConstraints());
	}

	private static JLabel createWarningLabel(String labelText) {
		JLabel label = new JLabel(labelText);
		label.setIcon(WARNING_ICON);
		// Puts 10 pixels between the icon and the text.
		label.setIconTextGap(10);
		return label;
	}
}
