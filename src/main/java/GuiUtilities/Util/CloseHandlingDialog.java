/*
 * A JDialog whose Escape key and window close button both run one shared close action, which is
 * built with a handler that disposes the dialog. JDialog calls createRootPane while any
 * constructor runs, and that method creates the action, sends window-closing events to it and
 * binds Escape to it. Every constructor therefore gets the same close behaviour.
 * setCloseActionHandler passes a different handler to that shared action after construction.
 */
package GuiUtilities.Util;

import com.syrobex.lib.guiutilities.actions.UpdateableAction;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class CloseHandlingDialog extends JDialog {

	/**
	 * Keep this field without an initializer. It is assigned in createRootPane during the
	 * superclass constructor, and an initializer would run afterwards and overwrite it.
	 */
	private UpdateableAction mCloseAction;

	public CloseHandlingDialog() {
	}

	public CloseHandlingDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}

	public CloseHandlingDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}

	public CloseHandlingDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public CloseHandlingDialog(Dialog owner, String title) {
		super(owner, title);
	}

	public CloseHandlingDialog(Dialog owner) {
		super(owner);
	}

	public CloseHandlingDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public CloseHandlingDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}

	public CloseHandlingDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public CloseHandlingDialog(Frame owner, String title) {
		super(owner, title);
	}

	public CloseHandlingDialog(Frame owner) {
		super(owner);
	}

	public CloseHandlingDialog(Window owner, ModalityType modalityType) {
		super(owner, modalityType);
	}

	public CloseHandlingDialog(Window owner, String title, ModalityType modalityType, GraphicsConfiguration gc) {
		super(owner, title, modalityType, gc);
	}

	public CloseHandlingDialog(Window owner, String title, ModalityType modalityType) {
		super(owner, title, modalityType);
	}

	public CloseHandlingDialog(Window owner, String title) {
		super(owner, title);
	}

	public CloseHandlingDialog(Window owner) {
		super(owner);
	}

	/**
	 * This can be called as soon as construction finishes, because mCloseAction already exists by
	 * then.
	 */
	public void setCloseActionHandler(Consumer<ActionEvent> handler) {
		mCloseAction.setActionHandler(handler);
	}

	@Override
	protected JRootPane createRootPane() {
		JRootPane rootPane = super.createRootPane();

		mCloseAction = new UpdateableAction("Escape Key", createDefaultCloseAction(this));
		addWindowListener(createWindowListener(mCloseAction));
		// This keeps Swing from hiding or disposing the window on its own, so a close happens only
		// through the close action.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// The action object is its own ActionMap key, matching the InputMap entry below.
		rootPane.getActionMap().put(mCloseAction, mCloseAction);
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW lets Escape fire no matter which component inside the dialog has
		// focus.
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey, mCloseAction);

		return rootPane;
	}

	private static WindowListener createWindowListener(UpdateableAction closeAction) {
		return new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				// The "X Button" command marks this close as coming from the window's close
				// button.
				ActionEvent e = new ActionEvent(event.getSource(), event.getID(), "X Button");
				closeAction.actionPerformed(e);
			}
		};
	}

	private static Consumer<ActionEvent> createDefaultCloseAction(Window window) {
		return action -> window.dispose();
	}
}
