package com.syrobex.viewer.layout.protocol.ui.capture;

import java.util.Optional;

import javax.swing.JComponent;

/**
 * Contract for a confirmation panel: its main component, optional top and side bars, and a switch
 * that enables or disables its controls.
 */
public interface ProtocolOperationConfirmationPanel {
	void setEnabled(boolean enabled);

	JComponent getComponent();

	Optional<JComponent> getTopBar();

	Optional<JComponent> getSideBar();
}
