package com.syrobex.viewer.layout.protocol.ui.capture;

import GuiUtilities.Icon.ScaledImageIcon;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import MelvaVo.Icons;

import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Builds the panel shown before a capture: a dashed-bordered panel with a localized message above
 * a camera button, laid out in one grid bag column. Pressing the button forwards the event to the
 * action given at construction. main shows the panel in a test frame and prints a line on each
 * press.
 */
public class ProtocolStepCaptureTriggerPanel {
	/**
	 * The camera icon is scaled to this size before it is placed on the button.
	 */
	private static final int CAPTURE_ICON_HEIGHT_IN_PIXELS = 52;
	private static final ImageIcon CAPTURE_ICON = Icons.getIcon("camera_64.png");

	private final JPanel mCaptureTriggerPanel;

	public ProtocolStepCaptureTriggerPanel(Action action) {
		mCaptureTriggerPanel = new JPanel(new GridBagLayout());
		mCaptureTriggerPanel.setBackground(SyrobexTheme.getAlmPreviewBackgroundColor());
		mCaptureTriggerPanel.setBorder(ProtocolStepCapturePanelUtils.createDashedBorder());

		// One builder with 10-pixel insets places both cells: the label at (1,1) and the button
		// below it at (1,2).
		GridBagBuilder gridBagBuilder = new GridBagBuilder().setInsets(10, 10, 10, 10);

		JLabel label = ProtocolStepCapturePanelUtils.createMessageLabel(mCaptureTriggerPanel,
				LayoutProtocolLocalization.getString("ProtocolStepCaptureTriggerPanel.Message"));
		mCaptureTriggerPanel.add(label, gridBagBuilder.setLocation(1, 1).getConstraints());

		// requireNonNull makes a null action fail here, when the panel is built, rather than on
		// the first press.
		JButton button = createCaptureButton(mCaptureTriggerPanel, Objects.requireNonNull(action));
		mCaptureTriggerPanel.add(button, gridBagBuilder.setLocation(1, 2).getConstraints());
	}

	public JComponent getComponent() {
		return mCaptureTriggerPanel;
	}

	private static JButton createCaptureButton(JComponent component, final Action action) {
		// Wrapping the action in a new AbstractAction means the button takes none of the given
		// action's name, icon or enabled state; its text, icon and tooltip are set below instead.
		JButton button = new JButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				action.actionPerformed(event);
			}
		});

		button.setOpaque(false);
		button.setFocusPainted(false);
		// The button text is 1.5 times the panel's font size.
		button.setFont(ProtocolStepCapturePanelUtils.getButtonFont(component.getFont()));
		// With an empty border, no fill and no focus paint, only the icon and text show.
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setIcon(new ScaledImageIcon(CAPTURE_ICON, CAPTURE_ICON_HEIGHT_IN_PIXELS));
		button.setForeground(SyrobexTheme.getAlmCapturePanelCaptureButtonTextColor());

		button.setText(LayoutProtocolLocalization.getString("ProtocolStepCaptureTriggerPanel.Capture.Label"));
		button.setToolTipText(LayoutProtocolLocalization.getString("ProtocolStepCaptureTriggerPanel.Capture.Tooltip"));
		button.setIconTextGap(10);

		return button;
	}

	public static void main(String[] args) {
		ProtocolStepCapturePanelUtils.showTestFrame(new ProtocolStepCaptureTriggerPanel(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				System.out.println("Capture pressed");
			}
		}).getComponent());
	}
}
