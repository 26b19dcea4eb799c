/*
 * Dialog for composing one broadcast, with the recipient table on the left, a message view with
 * recipient chips in the center and a Send button below. DialogSelectionListener and
 * ComposeHandler write into the package-visible selectedRecipients and message fields, then call
 * updateSendState, which keeps Send enabled only while there is at least one recipient and
 * non-blank text. Callers read getMessage and getSelectedRecipients after the dialog closes;
 * cancel empties both first.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;

import StringUtilities.StringCheck;

import com.google.common.collect.Sets;

import com.syrobex.viewer.im.ImMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class BroadcastDialog extends EnhancedDialog {
	
	private static final String TITLE = ImMessages.getMessage("BroadcastDialog.SendBroadcastMessage.EnhancedDialog.Title");
	
	private final JComponent contentPanel;
	final RecipientSelector recipientSelector;
	final BroadcastMessageView messagePanel;
	
	private final Action sendAction;
	/**
	 * Changed by the listener classes and by cancel; getSelectedRecipients hands out this live
	 * set.
	 */
	final Set<Recipient> selectedRecipients = Sets.newHashSet();
	String message;
	
	public BroadcastDialog(Frame frame, Set<Recipient> recipients) {
		super(frame, TITLE, true);
		contentPanel = new JPanel();
		recipientSelector = new RecipientSelector(recipients);
		messagePanel = new BroadcastMessageView();
		sendAction = createSendAction(this);
		
		initListeners();
		layoutDialog();
		preselect(recipients);
	}
	
	private void initListeners() {
		recipientSelector.addListener(new DialogSelectionListener(this));
		messagePanel.addListener(new ComposeHandler(this));
	}
		
	@Override
	public void ok() {
		// Closes only when there is something to send; otherwise the dialog stays open.
		if (canSend()) {
			dispose();
		}
	}

	@Override
	public void cancel() {
		// Clearing before dispose lets callers treat a null message and an empty set as a
		// cancelled dialog.
		message = null;
		selectedRecipients.clear();
		dispose();
	}
	
	public String getMessage() {
		return message;
	}
	
	public Set<Recipient> getSelectedRecipients() {
		return selectedRecipients;
	}	
	
	private void layoutDialog() {
		layoutComponents(contentPanel, recipientSelector.getComponent(),
				messagePanel.getComponent(), sendAction, 15);
		// pack sizes the window from the 800x700 preferred size; the minimum limits how far it can
		// be shrunk.
		setMinimumSize(new Dimension(800, 400));
		setPreferredSize(new Dimension(800, 700));
		setContentPane(contentPanel);
		pack();
	}
	
	/**
	 * Shows a chip for each recipient already flagged selected; only the chips change here, not
	 * selectedRecipients.
	 */
	private void preselect(Set<Recipient> recipients) {
		for (Recipient recipient : recipients) {
			if (recipient.isSelected()) {
				messagePanel.addRecipient(recipient);
			}
		}
	}
	
	final void updateSendState() {
		sendAction.setEnabled(canSend());
	}
	
	private boolean canSend() {
		// Both conditions must hold; for example, typed text with every chip removed still leaves
		// Send disabled.
		boolean hasMessage = !StringCheck.isStringBlank(message);
		boolean hasRecipients = !selectedRecipients.isEmpty();
		return hasRecipients && hasMessage;
	}
	
	private static void layoutComponents(JComponent parent, JComponent left, JComponent right, Action sendAction, int insets) {
		parent.setLayout(new BorderLayout());
		parent.add(left, BorderLayout.WEST);
		parent.add(right, BorderLayout.CENTER);
		parent.add(createButtonPanel(sendAction), BorderLayout.SOUTH);
		parent.setBorder(BorderFactory.createEmptyBorder(insets, insets, insets, insets));
	}
	
	private static JComponent createButtonPanel(Action sendAction) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(new JButton(sendAction));
		return panel;
	}
	
	/**
	 * SendAction starts disabled, so Send stays off until an updateSendState call finds both a
	 * recipient and text.
	 */
	private static AbstractAction createSendAction(EnhancedDialog dialog) {
		return new SendAction(dialog);
	}
	
	/**
	 * For visual testing of the broadcast dialog.
	 */
	public static void main(String[] args) {
		// Builds the demo on the Swing event thread.
		SwingUtilities.invokeLater(new DemoLauncher());
	}

	/**
	 * Argument order differs from SimpleRecipient's constructor, which takes the flag first and
	 * the category last.
	 */
	static Recipient createRecipient(String category, String name, boolean isSelected) {
		return new SimpleRecipient(isSelected, name, category);
	}
}
