/*
 * Shows status text in one label, with a warning icon for errors, and posts each change except the
 * tool tip to the Swing event thread. Plain messages and errors start a repeating one-second timer
 * that adds a dot on each tick to show ongoing activity. Appending joins the new text onto the
 * current label text. clear empties the label, removes the icon and stops the timer.
 */
package com.syrobex.rwl.integration.multimethodreporting.gui.shared;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.rwl.integration.multimethodreporting.external.StatusBar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.Timer;

public class SimpleStatusBar implements StatusBar {

	private static final int TIMER_DELAY_REPEAT_MS = 1000;

	private static final int ICON_SIZE_PX = 14;

	static final Icon ERROR_ICON =
			DesktopUtilitiesGuiCache.loadImage("warning.png", ICON_SIZE_PX, ICON_SIZE_PX);

	final JLabel mStatusBarLabel;
	Timer mTimer;

	public SimpleStatusBar() {
		mStatusBarLabel = new JLabel();
		// An idle timer with no listener, so stop and isRunning work before the first message is
		// shown.
		mTimer = new Timer(0, null);
		clear();
	}

	@Override
	public JComponent getComponent() {
		return mStatusBarLabel;
	}

	@Override
	public void setText(String message, boolean append) {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {

			@Override
			public void run() {
				if (append) {
					String oldMessage = mStatusBarLabel.getText();
					// The current text already carries any dots added so far, so appending "done"
					// to "Loading.." restarts the dotting from "Loading..done".
					if (mTimer.isRunning()) {
						dotifyMessage(oldMessage + message);
					} else {
						mStatusBarLabel.setText(oldMessage + message);
					}
				} else {
					dotifyMessage(message);
				}
				mStatusBarLabel.setIcon(null);
			}
		});
	}

	@Override
	public void setError(String message) {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {

			@Override
			public void run() {
				mStatusBarLabel.setIcon(ERROR_ICON);
				dotifyMessage(message);
			}
		});
	}

	@Override
	public void clear() {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {
			@Override
			public void run() {
				mStatusBarLabel.setText("");
				mStatusBarLabel.setIcon(null);
				mTimer.stop();
			}
		});
	}

	final void dotifyMessage(String message) {
		// Stopping the old timer first keeps it from writing its own dotted text over the new
		// message.
		mTimer.stop();
		mStatusBarLabel.setText(message);
		// Repeatedly appends a dot to the message to show ongoing activity.
		mTimer = new Timer(TIMER_DELAY_REPEAT_MS, new ActionListener() {
			private String mDottedMessage = message;

			@Override
			public void actionPerformed(ActionEvent e) {
				mDottedMessage += ".";
				mStatusBarLabel.setText(mDottedMessage);
			}
		});
		mTimer.setRepeats(true);
		mTimer.start();
	}

	@Override
	public void setToolTipText(String text) {
		// Unlike the other setters, this does not post the change, so callers must already be on
		// the event thread.
		EventQueueUtilities.ensureEventDispatcherThread();
		mStatusBarLabel.setToolTipText(text);
	}
}
