/*
 * Modal dialog that lists template associations changed by another user and asks whether to
 * override them, discard the local edits or cancel. The constructor lays out a warning icon, a
 * message, one line per conflicting row (template name, modality, procedure description) and three
 * buttons. showDialog then centers and shows the dialog and returns the Answer stored by ok,
 * discard or cancel, each of which also disposes the window.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.rwl.multimethodreporting.template.ManageTemplateUtils;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ModalityRenderer;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class SaveTemplateAssociationConflictDialog extends EnhancedDialog {
	private static final ImageIcon WARNING_ICON = DesktopUtilitiesGuiCache.loadImage("warning.png");
	/**
	 * Only the map's values are shown, in its iteration order; the keys are not used here.
	 */
	private final Map<String, ManageTemplateRow> mConflictingRows;
	private final int INSET = 7;
	private final int LARGE_INSET = 10;

	/**
	 * This stays null until ok, discard or cancel sets it; showDialog returns whatever it holds
	 * when setVisible returns.
	 */
	private Answer mAnswer;

	public SaveTemplateAssociationConflictDialog(EnhancedDialog parent,
			Map<String, ManageTemplateRow> conflictingPreferences) {
		// title, modal
		super(parent, "Conflict while saving template associations", true);

		mConflictingRows = conflictingPreferences;

		getContentPane().add(buildMainPanel());
		setResizable(false);
		pack();
	}

	private JPanel buildMainPanel() {
		// Rows count from 1: row 1 holds the icon and the message, conflict lines start at row 2,
		// and the buttons go in the row after the last conflict.
		int row = 1;
		GridBagBuilder nextPosition = new GridBagBuilder();

		JPanel mainPanel = new JPanel(new GridBagLayout());

		JLabel iconLabel = new JLabel(WARNING_ICON);
		// keep the icon aligned to the top of its cell
		iconLabel.setVerticalAlignment(SwingConstants.TOP);
		mainPanel.add(iconLabel, nextPosition.setInsets(LARGE_INSET, LARGE_INSET, LARGE_INSET, LARGE_INSET)
				.setLocation(1, row).getConstraints());

		// The message spans columns 2 to 4, lining up above the three columns of each conflict
		// line.
		mainPanel.add(buildMessageArea(), nextPosition.setInsets(LARGE_INSET, 0, LARGE_INSET, LARGE_INSET)
				.setLocation(2, row++).setSize(3, 1).getConstraints());

		nextPosition = nextPosition.setInsets(1, INSET, 1, INSET).setFill(GridBagConstraints.BOTH, 1.0, 1.0);

		// Conflict lines fill columns 2 to 4 and leave column 1, under the icon, empty. The return
		// value is one past the last line; for example, three conflicts starting at row 2 give row
		// 5.
		row = addConflictingRows(mainPanel, nextPosition, 2, row);

		// bigger insets for the buttons row
		nextPosition = nextPosition.setInsets(LARGE_INSET, LARGE_INSET, LARGE_INSET, LARGE_INSET)
				.setAnchor(GridBagConstraints.SOUTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

		JButton okButton = buildOkButton();
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		buttonsPanel.add(okButton);
		buttonsPanel.add(buildDiscardButton());
		buttonsPanel.add(buildCancelButton());
		// The buttons span all four columns, and the insets set here replace the large ones chosen
		// just above.
		GridBagConstraints buttonsConstraints = nextPosition.setLocation(1, row).setSize(4, 1)
				.setInsets(LARGE_INSET, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints();
		mainPanel.add(buttonsPanel, buttonsConstraints);

		// Pressing Enter triggers Override.
		getRootPane().setDefaultButton(okButton);

		return mainPanel;
	}

	private JTextArea buildMessageArea() {
		JTextArea messageField = new JTextArea();
		messageField.setEditable(false);
		messageField.append("The following template matching criteria have been modified by another user:");
		messageField.setOpaque(false);
		return messageField;
	}

	private int addConflictingRows(JPanel mainPanel, GridBagBuilder nextPosition, int column, int startRow) {
		int row = startRow;
		for (ManageTemplateRow oldPreference : mConflictingRows.values()) {
			TemplateAssociation association = oldPreference.getPreferenceObjects().getTemplateAssociation();
			nextPosition = nextPosition.setInsets(1, INSET, 1, INSET);
			mainPanel.add(new JLabel(oldPreference.getTemplateName()), nextPosition
					.setLocation(column, row).getConstraints());
			mainPanel.add(new JLabel(ModalityRenderer.toString(ManageTemplateUtils.getModality(association))),
					nextPosition.setLocation(column + 1, row).getConstraints());
			mainPanel.add(new JLabel(ManageTemplateUtils.getProcedureDescription(association)),
					nextPosition.setLocation(column + 2, row).getConstraints());
			row++;
		}
		return row;
	}

	private JButton buildOkButton() {
		JButton button = new JButton("Override");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		return button;
	}

	private Component buildDiscardButton() {
		JButton button = new JButton("Discard changes");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				discard();
			}
		});
		return button;
	}

	private JButton buildCancelButton() {
		JButton button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		return button;
	}

	@Override
	public void ok() {
		// ok, discard and cancel each record an answer before calling dispose, so showDialog has a
		// value to return once the modal wait ends.
		mAnswer = Answer.OVERRIDE;
		dispose();
	}

	final void discard() {
		mAnswer = Answer.DISCARD;
		dispose();
	}

	@Override
	public void cancel() {
		mAnswer = Answer.CANCEL;
		dispose();
	}

	public Answer showDialog(EnhancedDialog dialog) {
		// The dialog is packed again on each show, then centered on the screen when no parent
		// dialog is given, or on the given dialog otherwise.
		pack();
		if (dialog == null) {
			GuiUtilities.centerWindow(this);
		} else {
			GuiUtilities.centerWindowOnParent(dialog, this);
		}
		this.setVisible(true);
		return mAnswer;
	}

	/**
	 * The user's choice: save over the conflicting associations, discard the edits, or go back.
	 */
	public enum Answer {
		OVERRIDE,
		DISCARD,
		CANCEL
	}
}
