/*
 * Non-modal dialog that lists the entries held by the ErrorReporter singleton as text, with
 * buttons to copy that text to the system clipboard, clear the entries, or close. show() refills
 * the text area each time it opens and marks each listed entry as flagged, so hasUnhandledErrors,
 * which showIfNeeded consults, only finds entries added since the last display. OK asks the
 * reporter to refresh the sessions' error state before disposing, while Clear empties both the
 * text and the reporter.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;
import Viewer.Session.ViewerSession;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicOptionPaneUI;

public class ErrorListDialog extends EnhancedDialog implements ActionListener {
	JTextArea textArea;
	private JButton okButton;
	private JButton clearButton;
	private ViewerSession session;

	public ErrorListDialog(ViewerSession inSession, String title,
			String message) {
		// A null owner with modal set to false gives an independent dialog that does not block
		// other windows.
		super((Frame) null, title, false);
		session = inSession;

		JPanel p = new JPanel(new BorderLayout(12, 12));
		p.setBorder(new EmptyBorder(12, 12, 12, 12));
		setContentPane(p);

		Box box = new Box(BoxLayout.Y_AXIS);
		box.add(new JLabel(UIManager.getIcon("OptionPane.errorIcon")));
		box.add(Box.createGlue());
		p.add("West", box);

		JPanel messagePanel = new JPanel(new BorderLayout());
		JLabel messageLabel = new JLabel(message);
		messageLabel.setIcon(Icons.getIcon("warning.png"));
		messageLabel.setBorder(new EmptyBorder(0, 0, 6, 0));
		messagePanel.add("North", messageLabel);

		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setMargin(new Insets(10, 10, 0, 10));
		textArea.setEditable(false);

		JScrollPane scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		Dimension size = scrollPane.getPreferredSize();
		// Caps the preferred scroll area at 500 by 300 pixels so a long list scrolls instead of
		// enlarging the layout.
		size.width = Math.min(size.width, 500);
		size.height = Math.min(size.height, 300);
		scrollPane.setPreferredSize(size);

		messagePanel.add("Center", scrollPane);

		p.add("Center", messagePanel);

		JPanel buttonPanel = new JPanel(new BasicOptionPaneUI.ButtonAreaLayout(
				true, 15));
		Action copyAction = createCopyAction();
		buttonPanel.add(new JButton(copyAction));

		clearButton = new JButton(Messages
				.getMessage("ErrorListDialog.Clear.Button.Label"));
		clearButton.addActionListener(this);
		buttonPanel.add(clearButton);

		okButton = new JButton(Messages
				.getMessage("ErrorListDialog.Ok.Button.Label"));
		okButton.addActionListener(this);
		buttonPanel.add(okButton);
		p.add("South", buttonPanel);

		// Pressing Enter triggers OK.
		getRootPane().setDefaultButton(okButton);
	}

	private Action createCopyAction() {
		return new AbstractAction(Messages
				.getMessage("ErrorListDialog.CopyToClipboard.Button.Label")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Copies what the text area shows, i.e. the entries as last displayed, not the
				// reporter's current list.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
						new StringSelection(textArea.getText()), null);
			}
		};
	}

	private void populateText() {
		// Cleared first so reopening does not append the same entries twice.
		textArea.setText("");
		for (Iterator it = ErrorReporter.getInstance().iterator(); it.hasNext();) {
			LogEntry entry = (LogEntry) it.next();
			textArea.append(entry.describe() + "\n\n");
			// Flagging entries here is what makes them count as handled in both hasUnhandledErrors
			// checks.
			if (!entry.isFlagged())
				entry.setFlagged(true);
		}
	}

	private boolean hasUnhandledErrors() {
		for (Iterator it = ErrorReporter.getInstance().iterator(); it.hasNext();) {
			LogEntry entry = (LogEntry) it.next();
			// Only an entry that is acknowledged but not yet flagged counts; ErrorReporter
			// acknowledges critical and protocol reports.
			if ((!entry.isFlagged()) && (entry.isAcknowledged()))
				return true;
		}
		return false;
	}

	public void showIfNeeded() {
		// Shows when the session has any open windows, or otherwise only when an unhandled error
		// exists.
		if ((!session.getAllWindows().isEmpty())
				|| (hasUnhandledErrors()))
			show();
	}

	@Override
	public void show() {
		populateText();
		// Size is set to 700 by 300 on every show, replacing any earlier resizing.
		setSize(700, 300);
		GuiUtilities.centerWindowOnMouseScreen(this);
		super.show();
	}

	@Override
	public void ok() {
		// Sessions are refreshed before closing; Cancel disposes without this step.
		ErrorReporter.getInstance().refreshSessions();
		dispose();
	}

	@Override
	public void cancel() {
		dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton)
			ok();
		else if (e.getSource() == clearButton) {
			// Empties the reporter and each session's errors but leaves the dialog open.
			textArea.setText("");
			ErrorReporter.getInstance().clear();
		}
	}

	public static void main(String[] args) {
		JFrame f = new JFrame("testing frame");
		f.setSize(400, 400);
		f.show();
		Vector vec = new Vector();
		vec.add(" message 1 is a very very very very very very long message...");
		vec.add(" message 2");
	}
}
