/*
 * Swing review window for one recording, with a player above an editable notes area and Discard
 * and Send buttons below. User actions go to the actor as messages: a DiscardEvent after a
 * confirmed discard or close, and a SubmitNotesEvent through SendButtonListener. The actor calls
 * back through the ReviewerView methods to enable or disable Send and to hide, show or close the
 * window. Send starts disabled and stays disabled until the actor reports that encoding has
 * finished.
 */
package com.syrobex.viewer.screencapture.reviewer;

import MelvaVo.FrameSequence;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.viewer.screencapture.player.PlayerPanel;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

class ReviewerWindow implements ReviewerView {
	private static final String WINDOW_TITLE = "Screen Recording Review";
	private static final String DISCARD_LABEL = "Discard";
	private static final String SEND_LABEL = "Send to server";
	private static final String SEND_CONFIRM_MESSAGE =
		"This recording session, along with log files, will be sent to the server. "
			+ "Would you like to continue ?";
	private static final String DISCARD_CONFIRM_TITLE = "Discard Recording Session";
	private static final String DISCARD_CONFIRM_MESSAGE =
		"The recording session will be discarded. Would you like to continue?";
	private static final String NOTES_LABEL = "Notes";
	private static final String NOTES_PROMPT =
		"Please type any additional information that will help " +
			"Acme Customer Support understand the details of this recording.";

	private final PlayerPanel player;
	final ActorRef actor;
	final JFrame frame;
	final JTextArea notesArea;
	private final JButton sendButton;

	ReviewerWindow(
		ActorRef actorParent,
		String directory,
		FrameSequence recording) {

		// Construction order matters. The send button must exist before addDiscardButton places it
		// beside Discard, and the actor is set before the frame becomes visible, so no button can
		// be clicked while the actor is still null.
		player = new PlayerPanel(directory, recording);
		frame = createFrame();
		notesArea = createNotesArea();
		sendButton = createSendButton();
		layoutContent(frame, notesArea, player);
		addDiscardButton();
		this.actor = actorParent;
		frame.setVisible(true);
	}

	@Override
	public void hide() {
		frame.setVisible(false);
	}

	@Override
	public void show() {
		frame.setVisible(true);
	}

	@Override
	public void close() {
		player.stop();
		frame.dispose();
	}

	@Override
	public void enableSend() {
		sendButton.setEnabled(true);
	}

	@Override
	public void disableSend() {
		sendButton.setEnabled(false);
	}

	private JFrame createFrame() {
		JFrame window = new JFrame(WINDOW_TITLE);
		// Opens at a fixed 1200x800 size, centred on screen because null is passed to
		// setLocationRelativeTo.
		window.setSize(1200, 800);
		window.setLayout(new BorderLayout());
		((JComponent) window.getContentPane()).setBorder(
			BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The close box does nothing by itself: WindowCloseListener asks for confirmation, and the
		// frame is disposed only by close() once the actor reaches its final state.
		window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		window.addWindowListener(new WindowCloseListener(this));
		window.setLocationRelativeTo(null);
		return window;
	}

	final void confirmDiscard() {
		
		// Only an explicit Yes discards; No, or dismissing the prompt, leaves the session
		// untouched.
		if(JOptionPane.showConfirmDialog(
			frame,
			DISCARD_CONFIRM_MESSAGE,
			DISCARD_CONFIRM_TITLE,
			JOptionPane.YES_NO_OPTION)
				== JOptionPane.YES_OPTION){
		
		actor.tell(new DiscardEvent());
		}
	}

	private JButton createSendButton() {
		JButton send = new JButton(SEND_LABEL);
		// Stays disabled until enableSend, which the actor calls when encoding finishes.
		send.setEnabled(false);
		send.addActionListener(new SendButtonListener(this));
		return send;
	}

	private void addDiscardButton() {
		JPanel buttonGroup = new JPanel();
		JButton discard = new JButton(DISCARD_LABEL);
		discard.addActionListener(new DiscardButtonListener(this));
		buttonGroup.add(discard);
		buttonGroup.add(sendButton);
		frame.getContentPane().add(buttonGroup, BorderLayout.SOUTH);
	}

	private static JTextArea createNotesArea() {
		JTextArea notesArea = new JTextArea();
		notesArea.setMargin(new Insets(10, 10, 10, 10));
		// The prompt is real text, not a placeholder hint. If the user sends without editing it,
		// this text is what gets uploaded as the notes.
		notesArea.setText(NOTES_PROMPT);
		return notesArea;
	}

	private static JPanel createNotesPanel(JTextArea notesArea) {
		JPanel notesPanel = new JPanel(new BorderLayout());
		notesPanel.add(new JLabel(NOTES_LABEL), BorderLayout.NORTH);
		notesPanel.add(notesArea, BorderLayout.CENTER);
		return notesPanel;
	}

	private static void layoutContent(
		JFrame content,
		JTextArea notesArea,
		JPanel player) {

		JPanel notesPanel = createNotesPanel(notesArea);
		JSplitPane split =
			new JSplitPane(JSplitPane.VERTICAL_SPLIT, player, notesPanel);
		// The player initially gets the top 600 pixels. A resize weight of 1 gives it all extra
		// space when the window grows, so the notes area keeps its height.
		split.setDividerLocation(600);
		split.setResizeWeight(1);
		content.getContentPane().add(split, BorderLayout.CENTER);
	}
}
