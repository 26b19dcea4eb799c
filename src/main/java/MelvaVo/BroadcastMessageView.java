/*
 * Compose area with a wrapping, scrollable strip of recipient chips above a five-row message text
 * area. Text inserts and removals, and clicks on a chip's close button, all report through one
 * shared ComposeListenerList, which the view hands to each chip and to the document listener it
 * installs. The dialog adds and removes chips by recipient through addRecipient and
 * removeRecipient. Apart from the chips themselves, the view keeps no recipient list.
 */
package MelvaVo;

import GuiUtilities.Panel.ScrollablePanel;

import com.syrobex.lib.guiutilities.layout.WrapLayout;

import com.syrobex.viewer.im.ImMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentListener;

public class BroadcastMessageView {
	
	private static final String recipientsLabel = ImMessages.getMessage("BroadcastMessageView.Recipients.Label");
	private static final String messageLabel = ImMessages.getMessage("BroadcastMessageView.MessageToBroadcast.Label");
	private static final String removeTooltip = ImMessages.getMessage("BroadcastMessageView.ClickToRemoveRecipient.Tooltip");

	/**
	 * Outer panel; the 10-pixel vertical gap separates the chip area from the message area.
	 */
	private final JComponent panel = new JPanel(new BorderLayout(0, 10));

	private final JTextArea messageArea;
	private final ComposeListenerList listeners;
	private final JPanel recipientsPanel = new ScrollablePanel(40, 15, false, true);

	public BroadcastMessageView() {
		messageArea = new JTextArea();
		listeners = new ComposeListenerList();
		configure();
	}

	public void addListener(ComposeListener listener) {
		listeners.addListener(listener);
	}

	public JComponent getComponent() {
		return panel;
	}

	public void addRecipient(Recipient recipient) {
		// Each chip gets the panel and the listener list so that its close button can remove it
		// and report the removal; revalidate and repaint make the layout re-flow the chips at
		// once.
		recipientsPanel.add(new RecipientChip(recipient, recipientsPanel, listeners));
		recipientsPanel.revalidate();
		recipientsPanel.repaint();
	}

	public void removeRecipient(Recipient recipient) {
		Component recipientChipComponent = null;		
		// Matches by Recipient.equals and removes only the first matching chip; if none matches,
		// the panel is left as it was but is still laid out again.
		for (Component comp : recipientsPanel.getComponents()) {
			if ((comp instanceof RecipientChip) &&
					((RecipientChip)comp).getRecipient().equals(recipient)) {
				recipientChipComponent = comp;
				break;
			}
		}
		
		if (recipientChipComponent != null) {
			recipientsPanel.remove(recipientChipComponent);
		}		
		recipientsPanel.revalidate();
		recipientsPanel.repaint();
	}

	private void configure() {
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setFocusable(true);
		messageArea.setRows(5);
		// Fires on each insert and removal, so listeners see the message after every keystroke.
		messageArea.getDocument().addDocumentListener(createDocumentListener(messageArea, listeners));

		// WrapLayout starts a new row when chips overflow the width, which matters because the
		// scroll pane below never scrolls sideways.
		recipientsPanel.setLayout(new WrapLayout(FlowLayout.LEFT));
		recipientsPanel.setBackground(messageArea.getBackground());
		
		panel.add(createRecipientsPane(), BorderLayout.CENTER);
		panel.add(createMessagePane(), BorderLayout.SOUTH);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
	}

	private JComponent createRecipientsPane() {
		JPanel scrollPanePanel = new JPanel(new BorderLayout(10, 10));
		JScrollPane scrollPane = new JScrollPane(recipientsPanel);
		scrollPane.getViewport().setBackground(messageArea.getBackground());
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		scrollPanePanel.add(new JLabel(recipientsLabel), BorderLayout.NORTH);
		scrollPanePanel.add(scrollPane, BorderLayout.CENTER);
		// This label sits at the bottom of the recipients pane, directly above the message area
		// that configure places at the panel's south.
		scrollPanePanel.add(new JLabel(messageLabel), BorderLayout.SOUTH);

		return scrollPanePanel;
	}

	private JComponent createMessagePane() {
		JScrollPane scrollPane = new JScrollPane(messageArea);
		scrollPane.getViewport().setBackground(messageArea.getBackground());
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}

	private static DocumentListener createDocumentListener(JTextArea messageArea, ComposeListenerList listeners) {
		return new MessageAreaListener(messageArea, listeners);
	}

	static ActionListener createRemoveListener(RecipientChip recipientChip, JComponent recipientsPanel,
			ComposeListenerList listeners) {
		return new RemoveChipListener(recipientsPanel, recipientChip, listeners);
	}

	static String getRemoveTooltip() {
		return removeTooltip;
	}

}
