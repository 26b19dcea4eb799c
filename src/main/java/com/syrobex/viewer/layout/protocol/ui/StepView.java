/*
 * Gives access to a step's model and Swing component, and takes the listener to notify when the
 * step is selected.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

public interface StepView {
	StepModel getModel();

	JComponent getComponent();

	void setSelectionListener(ActionListener listener);
}
