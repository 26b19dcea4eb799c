/*
 * Builds a right-aligned row of flat buttons from a ProtocolPreviewActions source. A flag chooses
 * the first three: plain buttons for new, duplicate and edit step, or toggle buttons for the CAD,
 * quadrant and chestwall actions. Move left, move right and delete buttons always follow. Every
 * button gets padding and a rollover listener that brightens its background while the pointer is
 * over it.
 */
package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class ProtocolPreviewActionPanel {
	private JPanel mComponent;

	public static JPanel build(ProtocolPreviewActions inActions, boolean inUseToggles) {
		return new ProtocolPreviewActionPanel(inActions, inUseToggles).getComponent();
	}

	private ProtocolPreviewActionPanel(ProtocolPreviewActions inActions, boolean inUseToggles) {
		mComponent = buildPanel(inActions, inUseToggles);
	}

	private static JPanel buildPanel(ProtocolPreviewActions inActions, boolean inUseToggles) {
		// The gap is 5 pixels between buttons and 0 pixels vertically, and the row is aligned to
		// the right edge.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));

		// CAD and quadrant definitions
		if (!inUseToggles) {
			// With toggles off, the three step-editing actions become plain push buttons.
			panel.add(createButton(inActions.getNewStepAction()));
			panel.add(createButton(inActions.getDuplicateStepAction()));
			panel.add(createButton(inActions.getEditStepAction()));
		} else {
			// Toggle buttons built from an Action follow that action's selected state, so each of
			// these reflects its mode.
			panel.add(createToggleButton(inActions.getCadAction()));
			panel.add(createToggleButton(inActions.getQuadrantAction()));
			panel.add(createToggleButton(inActions.getChestwallAction()));
		}

		panel.add(createButton(inActions.getMoveLeftAction()));
		panel.add(createButton(inActions.getMoveRightAction()));
		panel.add(createButton(inActions.getDeleteAction()));

		return panel;
	}

	private static JToggleButton createToggleButton(Action inAction) {
		JToggleButton button = new JToggleButton(inAction);
		decorateButton(button);
		return button;
	}

	private static JButton createButton(Action inAction) {
		JButton button = new JButton(inAction);
		decorateButton(button);
		return button;
	}

	private static void decorateButton(AbstractButton inButton) {
		// An empty 4-pixel border replaces the look-and-feel border, which leaves the buttons flat
		// with even padding.
		inButton.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		inButton.addMouseListener(createRollOverListener(inButton));
	}

	private static MouseListener createRollOverListener(final AbstractButton inButton) {
		return new MouseAdapter() {
			// Both colours are captured once, when the listener is created. A later change to the
			// button's background is therefore not picked up as the normal colour.
			private Color mNormalColor = inButton.getBackground();
			private Color mRolloverColor = mNormalColor.brighter();

			@Override
			public void mouseReleased(MouseEvent e) {
				// If the click's action disabled the button, the highlight is dropped at once
				// rather than lingering until the pointer leaves.
				if (!inButton.isEnabled()) {
					inButton.setBackground(mNormalColor);
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// Disabled buttons are not highlighted on entry.
				if (inButton.isEnabled()) {
					inButton.setBackground(mRolloverColor);
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				// The normal colour is restored on exit whether or not the button is enabled.
				inButton.setBackground(mNormalColor);
			}
		};
	}

	private JPanel getComponent() {
		return mComponent;
	}
}
