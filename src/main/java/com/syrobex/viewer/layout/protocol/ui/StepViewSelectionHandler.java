/*
 * Keeps a step component's border in line with its model's selected flag. When selected it shows a
 * thick themed line border, and otherwise the border the component had when the handler was
 * created.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

class StepViewSelectionHandler {
	private static final Color SELECTED_COLOR = SyrobexTheme.getAlmStepVeiewSelectedBorderColor();
	static final Border SELECTED_BORDER = BorderFactory.createLineBorder(SELECTED_COLOR, 4);

	private final JComponent mComponent;
	private final Border mOrginalComponentBorder;

	public StepViewSelectionHandler(final StepModel model, JComponent component) {
		mComponent = component;
		// Captured once here, so a border set on the component later is overwritten by the next
		// deselection.
		mOrginalComponentBorder = component.getBorder();
		model.setListener(new StepModel.StepModelListener() {
			@Override
			public void modelChanged() {
				updateSelection(model.isSelected());
			}
		});
		// Applies the current state at once rather than waiting for the first model change.
		updateSelection(model.isSelected());
	}

	public void updateSelection(boolean selected) {
		// Border changes belong on the event dispatch thread, so that is checked before touching
		// the component.
		EventQueueUtilities.ensureEventDispatcherThread();
		mComponent.setBorder(selected ? SELECTED_BORDER : mOrginalComponentBorder);
		mComponent.repaint();
	}
}
