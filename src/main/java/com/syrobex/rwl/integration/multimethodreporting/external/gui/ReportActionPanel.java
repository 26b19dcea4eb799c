/*
 * Builds a single-row panel of report action buttons aligned to the right. Sign is always shown,
 * and Save Draft and Send to Transcriptionist are added only when their actions are present.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ReportActionPanel {

	private final Action mSignAction;
	private final Optional<Action> mSendToTranscriptionistAction;
	private final Optional<Action> mSaveDraftAction;

	public ReportActionPanel(final Optional<Action> sendToTranscriptionistAction,
							final Action signAction,
							final Optional<Action> saveDraftAction) {
		mSendToTranscriptionistAction = sendToTranscriptionistAction;
		mSignAction = signAction;
		mSaveDraftAction = saveDraftAction;
	}

	public JPanel getComponent() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagBuilder b = new GridBagBuilder();
		// The column counter advances once per cell. With both optional actions present, the glue
		// takes column 0, Sign column 1, a spacer column 2, Save Draft column 3, a spacer column 4
		// and Send column 5.
		int x = 0;
		final int y = 0;
		// glue before the sign button pushes the buttons to the right.
		panel.add(Box.createHorizontalGlue(), b.setFill(GridBagConstraints.BOTH, 1.0, 0.0).setLocation(x++, y).getConstraints());

		addButton(panel, b, x++, y, mSignAction);

		if (mSaveDraftAction.isPresent()) {
			addSpacer(panel, b, x++, y);
			addButton(panel, b, x++, y, mSaveDraftAction.get());
		}

		if (mSendToTranscriptionistAction.isPresent()) {
			addSpacer(panel, b, x++, y);
			addButton(panel, b, x++, y, mSendToTranscriptionistAction.get());
		}
		return panel;
	}

	private void addSpacer(final JPanel panel, final GridBagBuilder b, final int x, final int y) {
		// A fixed 40-pixel horizontal gap goes in front of each optional button, so adjacent
		// buttons are never flush.
		panel.add(Box.createHorizontalStrut(40), b.setLocation(x, y).getConstraints());
	}

	private static void addButton(final JPanel panel, final GridBagBuilder b, final int x, final int y, final Action action) {
		panel.add(new JButton(action), b.setLocation(x, y).getConstraints());
	}
}
