/*
 * Modal dialog that asks the user to enter workstation contact details, offering OK, ask-later and
 * never buttons. OK only records that it was pressed and closes the dialog. The other two buttons
 * write the "Instant Messaging Workstation Location Set" preference, true for never and false for
 * later, and close without setting okPressed. A caller shows the dialog, which blocks while it is
 * modal, and then reads isOkPressed.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.MetalThemeEditor;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory.Theme;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.EnhancedDialog;

import Viewer.Preferences.ViewerPreferences;

import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LocationPromptDialog extends EnhancedDialog {

	/** Whether the prompt is asked for again: never, or in the next session. */
	private enum ShowAgainOption {
		NEVER, NEXT_SESSION
	}
	private final JComponent contentPanel;
	private final Action askLaterAction;
	private final Action neverAction;
	private final Action okAction;
	private final JLabel contactPromptLabel1;
	private final JLabel contactPromptLabel2;
	private final PreferenceNodeInterface preferences;
	/**
	 * The button texts and labels are looked up once when the class loads; the static getters pass
	 * them to the static action factories.
	 */
	private static final String noButtonText = ImMessages.getMessage("LocationPromptDialog.No.Button.Text");
	private static final String askLaterButtonText = ImMessages.getMessage("LocationPromptDialog.AskMeLater.Button.Text");
	private static final String dialogTitle = ImMessages.getMessage("LocationPromptDialog.WorkstationInformation.DialogFrame.Title");
	private static final String contactPrompt1 = ImMessages.getMessage("LocationPromptDialog.ContactInfoPrompt1.Label");
	private static final String contactPrompt2 = ImMessages.getMessage("LocationPromptDialog.ContactInfoPrompt2.Label");
	private static final String okButtonText = ImMessages.getMessage("LocationPromptDialog.Ok.Button.Text");
	/**
	 * Stays false after ask-later, after never, and after any close through cancel.
	 */
	private boolean okPressed = false;

	public LocationPromptDialog(final Frame parent, PreferenceNodeInterface preferences) {
		super(parent, dialogTitle, true);
		this.preferences = preferences;
		contentPanel = new JPanel();

		// The actions and labels are built before layoutComponents, which wraps the actions in
		// buttons and adds the labels.
		okAction = createOkAction(this);
		askLaterAction = createAskLaterAction(this);
		neverAction = createNeverAction(this);
		contactPromptLabel1 = new JLabel(contactPrompt1);
		contactPromptLabel2 = new JLabel(contactPrompt2);
		layoutComponents();
	}

	@Override
	public void ok() {
		okPressed = true;
		dispose();
	}

	/**
	 * Only disposes the dialog, so okPressed keeps its false value.
	 */
	@Override
	public void cancel() {
		dispose();
	}

	public boolean isOkPressed() {
		return okPressed;
	}

	/**
	 * Stacks the two prompt labels at the top, centers the three buttons at the bottom with 10
	 * pixel gaps, and fills the center with an empty panel. OK is the root pane's default button,
	 * so pressing Enter triggers ok.
	 */
	private void layoutComponents() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
		JButton okButton = new JButton(okAction);
		JButton askLaterButton = new JButton(askLaterAction);
		JButton neverButton = new JButton(neverAction);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		buttonPanel.add(okButton);
		buttonPanel.add(askLaterButton);
		buttonPanel.add(neverButton);

		JPanel labelPanel = new JPanel(new GridBagLayout());

		GridBagBuilder gridBagBuilder = new GridBagBuilder();
		labelPanel.add(contactPromptLabel1, gridBagBuilder.setLocation(0, 0).getConstraints());
		labelPanel.add(contactPromptLabel2, gridBagBuilder.setLocation(0, 1).getConstraints());

		contentPanel.add(labelPanel, BorderLayout.NORTH);
		contentPanel.add(new JPanel(), BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(contentPanel);
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	/**
	 * The stored flag is true only for NEVER, so choosing ask later writes false and clears an
	 * earlier never. cancel then closes the dialog with okPressed still false.
	 */
	private void saveShowAgainOption(ShowAgainOption showAgainOption) {
		ViewerPreferences.setSmartTooltip(
				preferences,
				"Instant Messaging Workstation Location Set",
				showAgainOption == ShowAgainOption.NEVER);
		cancel();
	}

	/**
	 * The never choice uses the No button text.
	 */
	@SuppressWarnings("serial")
	private static AbstractAction createNeverAction(final LocationPromptDialog dialog) {
		return new AbstractAction() {
			{
				putValue(NAME, getNoButtonText());
			}

			public void actionPerformed(ActionEvent e) {
				dialog.saveShowAgainOption(ShowAgainOption.NEVER);
			}
		};
	}

	@SuppressWarnings("serial")
	private static AbstractAction createAskLaterAction(final LocationPromptDialog dialog) {
		return new AbstractAction() {
			{
				putValue(NAME, getAskLaterButtonText());
			}

			public void actionPerformed(ActionEvent e) {
				dialog.saveShowAgainOption(ShowAgainOption.NEXT_SESSION);
			}
		};
	}

	/**
	 * Typed to EnhancedDialog so that it calls this dialog's ok override, which sets okPressed.
	 */
	@SuppressWarnings("serial")
	private static Action createOkAction(final EnhancedDialog dialog) {
		return new AbstractAction() {
			{
				putValue(NAME, getOkButtonText());
			}

			public void actionPerformed(ActionEvent e) {
				dialog.ok();
			}
		};
	}

	/**
	 * Stand-alone launcher under the dark theme, where NullPreferenceNodeInterface receives any
	 * preference write. System.exit runs after the modal dialog closes.
	 */
	public static void main(String[] args) {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ThemeUtils.installTheme(Theme.DARK);
				MetalThemeEditor.getInstance().setEnabled(true);
				JFrame frame = new JFrame("empty frame");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				new LocationPromptDialog(frame, new NullPreferenceNodeInterface()).setVisible(true);
				System.exit(0);
			}
		});
	}

	static String getNoButtonText() {
		return noButtonText;
	}

	static String getAskLaterButtonText() {
		return askLaterButtonText;
	}

	static String getOkButtonText() {
		return okButtonText;
	}
}
