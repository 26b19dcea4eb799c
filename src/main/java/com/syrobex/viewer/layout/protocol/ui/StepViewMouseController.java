/*
 * Turns a mouse press on a step view's component into an ActionEvent with the view as source and
 * command "selected", sent to the selection listener if one is set.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class StepViewMouseController {
	/**
	 * Only one listener is held; a later set replaces it, and null stops notifications.
	 */
	private ActionListener mSelectionListener = null;

	public StepViewMouseController(final StepView view) {
		view.getComponent().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				fireActionPerformed(view);
			}
		});
	}

	public void setSelectionListener(ActionListener selectionListener) {
		mSelectionListener = selectionListener;
	}

	final void fireActionPerformed(StepView view) {
		// Presses made before any listener is set are dropped.
		if (mSelectionListener != null) {
			mSelectionListener.actionPerformed(new ActionEvent(view, 0, "selected"));
		}
	}
}
