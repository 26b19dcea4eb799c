package com.syrobex.viewer.layout.protocol.ui.capture;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A confirmation panel with no content: a blank panel in the preview background color, with no top
 * or side bar. setEnabled ignores its argument, as there are no controls to switch.
 */
public class EmptyProtocolOperationConfirmationPanel implements ProtocolOperationConfirmationPanel {
	private final JPanel mConfirmationPanel;

	public EmptyProtocolOperationConfirmationPanel() {
		mConfirmationPanel = new JPanel();
		mConfirmationPanel.setBackground(SyrobexTheme.getAlmPreviewBackgroundColor());
	}

	@Override
	public void setEnabled(boolean enabled) {}

	@Override
	public JComponent getComponent() {
		return mConfirmationPanel;
	}

	@Override
	public Optional<JComponent> getTopBar() {
		return Optional.empty();
	}

	@Override
	public Optional<JComponent> getSideBar() {
		return Optional.empty();
	}
}
