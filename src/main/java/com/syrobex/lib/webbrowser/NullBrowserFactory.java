/*
 * A single shared factory whose browsers are placeholders. Each one is a panel that centres a
 * fixed notice, and every command, listener call and dispose does nothing, so callers can use it
 * like any other browser.
 */
package com.syrobex.lib.webbrowser;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * For platforms without an embeddable browser: its browsers show a notice and ignore commands.
 */
public final class NullBrowserFactory implements BrowserFactory {

	static final String NOTICE = "An embedded web browser is not available on this platform.";

	/**
	 * Created eagerly with the class; the private constructor makes getInstance the only way to
	 * reach it.
	 */
	private static final NullBrowserFactory INSTANCE = new NullBrowserFactory();

	private NullBrowserFactory() {
	}

	public static NullBrowserFactory getInstance() {
		return INSTANCE;
	}

	@Override
	public Browser createBrowser() {
		// Returns a new placeholder each time, so each caller gets its own panel to add to a
		// layout.
		return new NullBrowser();
	}

	static final class NullBrowser implements Browser {
		private final JPanel mPanel = new JPanel(new BorderLayout());

		NullBrowser() {
			mPanel.add(new JLabel(NOTICE, SwingConstants.CENTER), BorderLayout.CENTER);
		}

		@Override
		public Component getComponent() {
			return mPanel;
		}

		/**
		 * Commands are ignored and never throw, though the interface allows BrowserException.
		 */
		@Override
		public void setURL(String url) {
		}

		@Override
		public void back() {
		}

		@Override
		public void forward() {
		}

		@Override
		public void refresh() {
		}

		@Override
		public void stop() {
		}

		/**
		 * Listeners are not kept, since this browser has no events to report.
		 */
		@Override
		public void addBrowserListener(BrowserListener listener) {
		}

		@Override
		public void removeBrowserListener(BrowserListener listener) {
		}

		@Override
		public void dispose() {
		}
	}
}
