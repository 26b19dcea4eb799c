/*
 * Wraps the template manager's JFrame. It sets the title and logo icon, restores and saves the
 * window bounds through WindowPreferenceUtils, and registers a weak session listener. close() is
 * the single exit whether the user closes the window or the session is about to become invalid: it
 * unregisters that listener and disposes the frame.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The window of the template manager. Its size and place are kept in preferences, and it closes
 * when the session is about to end.
 */
public class TemplateManagerFrame {

	private static final String TITLE = "Template Manager";
	private static final String WINDOW_NAME_FOR_PREFERENCES = "TemplateManagerFrame";
	private static final Dimension DEFAULT_SIZE = new Dimension(800, 600);

	private final JFrame mFrame;
	private final SessionIdTracker mSessionIdTracker;
	private final SessionIdListener mSessionIdListener;

	TemplateManagerFrame(Component owner, PreferenceNodeInterface preferences, SessionIdTracker sessionIdTracker) {
		mSessionIdTracker = sessionIdTracker;
		mFrame = new JFrame(TITLE);
		mFrame.setIconImage(DesktopUtilitiesGuiCache.loadImage(DesktopUtilitiesGuiCache.LOGO_ICON_FILENAME).getImage());
		// The close button does nothing by itself; the listener below calls close() so the session
		// listener is removed as well.
		mFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		mFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				close();
			}
		});
		// Bounds are centred on the owner's window: the owner itself when it is a Window, its
		// enclosing window otherwise, or the screen when there is no owner.
		Window ownerWindow = owner instanceof Window ? (Window) owner : owner == null ? null : SwingUtilities.getWindowAncestor(owner);
		WindowPreferenceUtils.initAndRegister(WINDOW_NAME_FOR_PREFERENCES, mFrame, DEFAULT_SIZE, ownerWindow, preferences);
		// The listener is kept in a field: the tracker may hold it only weakly.
		mSessionIdListener = new SessionIdListener() {
			@Override
			public void sessionIdWillInvalidate() {
				// Closing is posted to the Swing event thread instead of running inside the
				// tracker's callback.
				SwingUtilities.invokeLater(TemplateManagerFrame.this::close);
			}

			@Override
			public void sessionIdRenewed() {
			}
		};
		mSessionIdTracker.addWeakSessionIdListener(mSessionIdListener);
	}

	public JFrame getComponent() {
		return mFrame;
	}

	public void show() {
		mFrame.setVisible(true);
	}

	public boolean isShowing() {
		return mFrame.isShowing();
	}

	public void toFront() {
		// Clears only the iconified bit, so a frame minimized while maximized comes back
		// maximized: MAXIMIZED_BOTH | ICONIFIED becomes MAXIMIZED_BOTH.
		mFrame.setExtendedState(mFrame.getExtendedState() & ~JFrame.ICONIFIED);
		mFrame.toFront();
	}

	public void close() {
		mSessionIdTracker.removeSessionIdListener(mSessionIdListener);
		mFrame.dispose();
	}
}
