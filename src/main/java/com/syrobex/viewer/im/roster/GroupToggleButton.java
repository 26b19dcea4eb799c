package com.syrobex.viewer.im.roster;

import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

/**
 * Shows a group name and a bracketed count, both laid out by FilterButtonLayout.
 */
class GroupToggleButton extends JToggleButton {

	private final JLabel nameLabel = new JLabel();
	private final JLabel countLabel = new JLabel();
	private final FormattedToggleModel buttonModel;

	public GroupToggleButton(final FormattedToggleModel model) {
		super();
		setModel(model);
		buttonModel = model;
		setFocusPainted(false);

		// Add a listener to the model to refresh our button whenever the state changes.
		ChangeListener stateChangeListener = new GroupToggleButtonChangeListener(this);
		final ButtonModel existingModel = getModel();
		existingModel.addChangeListener(stateChangeListener);

		// Configure the name and count labels.
		configureNameLabel();
		configureCountLabel();

		setName(model.getSource().getName());

		// Layout all components.
		setLayout(new FilterButtonLayout());
		add(nameLabel);
		add(countLabel);
		validate();

		// Refresh our labels at this point to ensure that all labels are synchronized.
		refreshLabels();
		updateUI();
	}

	@Override
	public void updateUI() {
		// Clearing first lets super.updateUI install the look-and-feel border. Otherwise the
		// padded compound border would be kept and wrapped again on each call.
		setBorder(null);
		super.updateUI();
		setBorder(BorderFactory.createCompoundBorder(getBorder(), BorderFactory.createEmptyBorder(7, 0, 3, 0)));
		// Set here so the custom UI replaces the default one after every look-and-feel change.
		setUI(new GroupToggleButtonUI(this));
	}

	private void configureNameLabel() {
		nameLabel.setHorizontalAlignment(SwingConstants.LEADING);
	}

	private void configureCountLabel() {
		countLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		countLabel.setHorizontalTextPosition(SwingConstants.LEFT);
	}

	final void refreshLabels() {
		// A model text X shows as " (X) ".
		countLabel.setText(" (" + buttonModel.getText() + ") ");
		final String labelText = buttonModel.getSource().getName();
		nameLabel.setText(labelText);

		// Set the tooltip text.
		setToolTipText(labelText);
		repaint();
	}

}
