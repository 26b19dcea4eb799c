/*
 * Shows the superclass's counter header with an indicator slot to its right, in a two-column grid
 * panel. The indicator slot is a card-layout panel that holds an icon label only while the model
 * reports an indicator. The constructor builds the panel first and then registers a model
 * listener, so every model change calls updatePanel, which rebuilds the slot and relayouts. The
 * outer panel is tagged with this header under TAB_HEADER_PROPERTY_KEY.
 */
package com.syrobex.lib.guiutilities.tab;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A TabHeader implementation using a counter. When the provided {@link CounterTabHeaderModelWithIndicator} indicates
 * so, an indicator is added to the right of the tab header.
 */
public class CounterTabHeaderWithIndicator extends CounterTabHeader {

	private final CounterTabHeaderModelWithIndicator mModel;
	private final JPanel mPanel;

	private final Icon mIndicatorIcon;
	private final JPanel mIndicatorPanel;

	public CounterTabHeaderWithIndicator(final CounterTabHeaderModelWithIndicator model, final Icon counterLabelIcon,
			final Icon indicatorIcon) {
		super(model, counterLabelIcon);

		mModel = model;
		mIndicatorIcon = indicatorIcon;

		// Must exist before createPanel runs, because createPanel places it in grid column 1.
		mIndicatorPanel = new JPanel(new CardLayout(0, 0));
		mIndicatorPanel.setOpaque(false);
		mPanel = createPanel();

		// Registered after mPanel is assigned, since updatePanel revalidates it. The slot stays
		// empty until the model fires its first change, even if hasIndicator is already true.
		mModel.addModelListener(new TabHeaderModel.TabHeaderModelListener() {

			@Override
			public void modelChanged() {
				updatePanel();
			}
		});
	}

	@Override
	public JComponent getComponent() {
		return mPanel;
	}

	@Override
	public CounterTabHeaderModelWithIndicator getModel() {
		return (CounterTabHeaderModelWithIndicator) super.getModel();
	}

	private boolean showIndicator() {
		return mModel != null && mModel.hasIndicator();
	}

	final void updatePanel() {

		// Clearing first keeps at most one label in the slot across repeated changes. When
		// hasIndicator is false, the slot is left empty.
		mIndicatorPanel.removeAll();
		if (showIndicator()) {
			mIndicatorPanel.add(new JLabel(mIndicatorIcon), "indicatorIcon");
		}

		// Revalidation is needed because the slot's children, and so its size, may have changed.
		mPanel.revalidate();
		mPanel.repaint();
	}

	private JPanel createPanel() {

		GridBagBuilder gb = new GridBagBuilder();
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);

		gb = gb.setFill(GridBagConstraints.BOTH, 1.0, 1.0);

		// Both columns share weight 1.0 from setFill. The 5-pixel right inset separates the
		// counter from the indicator.
		panel.add(super.getComponent(), gb.setLocation(0, 0).setInsets(0, 0, 0, 5).getConstraints());
		panel.add(mIndicatorPanel, gb.setLocation(1, 0).getConstraints());

		// Lets TabbedPaneUtilities.getTabHeaders map this panel back to its TabHeader.
		panel.putClientProperty(TAB_HEADER_PROPERTY_KEY, this);

		return panel;
	}
}
