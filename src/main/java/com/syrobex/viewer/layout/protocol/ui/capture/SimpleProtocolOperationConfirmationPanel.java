package com.syrobex.viewer.layout.protocol.ui.capture;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Confirmation panel with a message across two grid bag columns, above a themed confirm button and
 * a localized cancel button. Each button runs its own Runnable when pressed. setEnabled switches
 * both buttons together, and the panel has no top or side bar.
 */
public class SimpleProtocolOperationConfirmationPanel implements ProtocolOperationConfirmationPanel {
	private final JComponent mConfirmationPanel;
	private final JButton mConfirmButton;
	private final JButton mDismissButton;

	public SimpleProtocolOperationConfirmationPanel(String message, String confirmText, Runnable onConfirm,
			Runnable onDismiss) {
		mConfirmationPanel = new JPanel(new GridBagLayout());
		mConfirmationPanel.setBackground(SyrobexTheme.getAlmPreviewBackgroundColor());
		mConfirmationPanel.setBorder(ProtocolStepCapturePanelUtils.createDashedBorder());

		// Both buttons share one font at 1.5 times the panel's default size, while the label uses
		// twice that size.
		Font buttonFont = ProtocolStepCapturePanelUtils.getButtonFont(mConfirmationPanel.getFont());
		JLabel label = ProtocolStepCapturePanelUtils.createMessageLabel(mConfirmationPanel, message);
		mConfirmButton = createConfirmButton(confirmText, buttonFont, onConfirm);
		mDismissButton = createDismissButton(buttonFont, onDismiss);

		GridBagBuilder gridBagBuilder = new GridBagBuilder().setInsets(10, 10, 10, 10);
		// The label is given a size of two cells across row 1, so it sits over both buttons.
		mConfirmationPanel.add(label, gridBagBuilder.setLocation(1, 1).setSize(2, 1).getConstraints());
		// Confirm goes in column 1 of row 2, anchored east, with the dismiss button beside it in
		// column 2.
		mConfirmationPanel.add(mConfirmButton, gridBagBuilder.setLocation(1, 2).setAnchor(
				GridBagConstraints.EAST).getConstraints());
		mConfirmationPanel.add(mDismissButton, gridBagBuilder.setLocation(2, 2).getConstraints());
	}

	@Override
	public void setEnabled(boolean enabled) {
		mConfirmButton.setEnabled(enabled);
		mDismissButton.setEnabled(enabled);
	}

	@Override
	public JComponent getComponent() {
		return mConfirmationPanel;
	}

	private static JButton createConfirmButton(String text, Font font, final Runnable action) {
		JButton button = new JButton(text);
		// Buttons are not focusable, so clicking them doesn't take keyboard focus away.
		button.setFocusable(false);
		button.setBackground(SyrobexTheme.getModernAccentColor());
		setupButtonSize(button);
		button.setForeground(SyrobexTheme.getModernButtonTextColor());
		// The confirm button is filled and outlined in the accent color, with rounded corners and
		// a 1-pixel width.
		button.setBorder(BorderFactory.createLineBorder(SyrobexTheme.getModernAccentColor(),
				ProtocolStepCapturePanelUtils.BUTTON_BORDER_WIDTH, true));
		button.setFont(font);
		// The Runnable runs on whichever thread delivers the button's action event.
		button.addActionListener(event -> action.run());
		return button;
	}

	private static JButton createDismissButton(Font font, final Runnable action) {
		JButton button = new JButton(LayoutProtocolLocalization.getString("ProtocolStepCaptureConfirmationPanel.Cancel"));
		setupButtonSize(button);
		button.setFocusable(false);
		// The dismiss button is left unfilled, so it shows only its themed outline and text beside
		// the filled confirm button.
		button.setOpaque(false);
		button.setForeground(SyrobexTheme.getAlmCapturePanelCancelButtonTextColor());
		button.setBorder(BorderFactory.createLineBorder(SyrobexTheme.getAlmCapturePanelCancelButtonBorderColor(),
				ProtocolStepCapturePanelUtils.BUTTON_BORDER_WIDTH, true));
		button.setFont(font);
		button.addActionListener(event -> action.run());
		return button;
	}

	private static void setupButtonSize(JButton button) {
		// Minimum and preferred size are both 100 by 26, so both buttons ask for the same
		// footprint.
		button.setMinimumSize(new Dimension(100, 26));
		button.setPreferredSize(new Dimension(100, 26));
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
