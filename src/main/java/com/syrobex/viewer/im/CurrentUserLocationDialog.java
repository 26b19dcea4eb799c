/*
 * Modal dialog for editing a location and a phone number, with both fields prefilled from the
 * values passed in. Save copies the two text fields into the dialog's own fields and disposes the
 * dialog. Cancel sets both to null, sets the cancelled flag and disposes. Because the dialog is
 * modal, a caller calls setVisible(true), which returns once either button closes it, and then
 * reads getLocationText, getPhoneNumber and isCancelled.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.MetalThemeEditor;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory.Theme;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.EnhancedDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CurrentUserLocationDialog extends EnhancedDialog {
	/**
	 * Resolved once from the message bundle when the class loads, and shared by both constructors.
	 */
	private static final String title = ImMessages.getMessage("CurrentUserLocationDialog.EditLocationInformation.EnhancedDialog.Title");
	private JComponent contentPanel;
	Action saveAction;
	private Action cancelAction;
	private DocumentListener documentListener;
	private String location;
	private String phoneNumber;
	private JTextField locationField;
	private JTextField phoneField;
	/**
	 * Only cancel sets this, so it stays false after Save.
	 */
	private boolean cancelled;

	public CurrentUserLocationDialog(Frame parent, String location, String phoneNumber) {
		super(parent, title, true);
		initialize(location, phoneNumber);
	}

	public CurrentUserLocationDialog(Dialog parent, String location, String phoneNumber) {
		super(parent, title, true);
		initialize(location, phoneNumber);
	}

	/**
	 * Order matters here. The actions must exist before layoutComponents builds buttons from them,
	 * and the listener must exist before it is registered on each field's document.
	 */
	private void initialize(String location, String phoneNumber) {
		cancelled = false;
		contentPanel = new JPanel();
		this.location = location;
		this.phoneNumber = phoneNumber;
		saveAction = createSaveAction(this);
		cancelAction = createCancelAction(this);
		documentListener = createDocumentListener();

		// 15 is the column count that sets the field's preferred width, which pack later uses to
		// size the dialog.
		locationField = new JTextField(this.location, 15);
		locationField.getDocument().addDocumentListener(documentListener);

		phoneField = new JTextField(this.phoneNumber, 15);
		phoneField.getDocument().addDocumentListener(documentListener);

		layoutComponents();
	}

	@Override
	public void ok() {
		// The text is read before dispose so that the getters return the edited values once
		// setVisible returns.
		location = locationField.getText();
		phoneNumber = phoneField.getText();
		dispose();
	}

	@Override
	public void cancel() {
		// Null rather than empty marks that there is no result, so callers can tell a cancel apart
		// from a saved empty entry; isCancelled gives the same answer.
		location = null;
		phoneNumber = null;
		this.cancelled = true;
		dispose();
	}

	public String getLocationText() {
		return location;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Builds a two-by-two grid of labels and fields above a right-aligned row of buttons. Column 1
	 * fills horizontally with weight 1, so the fields take any extra width while the labels keep
	 * their size.
	 */
	private void layoutComponents() {
		contentPanel.setLayout(new BorderLayout(10, 10));
		contentPanel.setBorder(new EmptyBorder(8, 8, 8, 8));

		JPanel textPanel = new JPanel(new GridBagLayout());
		GridBagBuilder gridBagBuilder = new GridBagBuilder();
		gridBagBuilder.setInsets(10, 10, 5, 5);
		JLabel locationLabel = new JLabel(ImMessages.getMessage("CurrentUserLocationDialog.Location.Label"));
		JLabel phoneLabel = new JLabel(ImMessages.getMessage("CurrentUserLocationDialog.PhoneNumber.Label"));

		JButton saveButton = new JButton(saveAction);
		JButton cancelButton = new JButton(cancelAction);
		textPanel.add(
				locationLabel,
				gridBagBuilder.setLocation(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(10, 10, 5, 5).getConstraints());
		textPanel.add(
				locationField,
				gridBagBuilder.setLocation(1, 0)
						.setFill(GridBagConstraints.HORIZONTAL, 1, 1).setInsets(10, 10, 5, 5).getConstraints());
		// The second row uses a top inset of 3 instead of 10 so that it sits closer to the first
		// row.
		textPanel.add(
				phoneLabel,
				gridBagBuilder.setLocation(0, 1).setAnchor(GridBagConstraints.WEST).setInsets(3, 10, 5, 5).getConstraints());
		textPanel.add(
				phoneField,
				gridBagBuilder.setLocation(1, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 1).setInsets(3, 10, 5, 5).getConstraints());

		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);

		contentPanel.add(textPanel, BorderLayout.NORTH);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(contentPanel);
		// pack sizes the dialog to the preferred sizes of the grid and the button row.
		pack();
	}

	private DocumentListener createDocumentListener() {
		// Enable the save action whenever the text is changed so that the user can save it
		return new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				saveAction.setEnabled(true);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				saveAction.setEnabled(true);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				saveAction.setEnabled(true);
			}
		};

	}

	/**
	 * Static and typed to EnhancedDialog, so the action relies only on ok(); pressing Save runs
	 * this dialog's ok override.
	 */
	@SuppressWarnings("serial")
	private static AbstractAction createSaveAction(final EnhancedDialog dialog) {
		return new AbstractAction() {
			{
				putValue(NAME, ImMessages.getMessage("CurrentUserLocationDialog.Save.Button.Text"));
			}

			public void actionPerformed(ActionEvent e) {
				dialog.ok();
			}
		};
	}

	@SuppressWarnings("serial")
	private Action createCancelAction(final EnhancedDialog dialog) {
		return new AbstractAction() {
			{
				putValue(NAME, ImMessages.getMessage("CurrentUserLocationDialog.Cancel.Button.Text"));
			}

			public void actionPerformed(ActionEvent e) {
				dialog.cancel();
			}
		};
	}

	/**
	 * Stand-alone launcher that shows the dialog under the dark theme with fixed values.
	 * setVisible blocks because the dialog is modal, so System.exit runs only after the dialog
	 * closes.
	 */
	public static void main(String[] args) {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				String currentLoc = "my Location";
				String currentPhone = "555-555-5555";
				ThemeUtils.installTheme(Theme.DARK);
				MetalThemeEditor.getInstance().setEnabled(true);
				JFrame frame = new JFrame("empty frame");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				CurrentUserLocationDialog chatDialog = new CurrentUserLocationDialog(frame, currentLoc, currentPhone);
				chatDialog.setVisible(true);
				System.exit(0);
			}
		});
	}
}
