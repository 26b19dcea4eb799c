/*
 * Creates and owns one Chromium Browser configured for embedding. The constructor adds
 * process-wide Chromium switches under class locks, then creates a lightweight or heavyweight
 * browser. It disables backspace navigation, logs the remote debugging URL if there is one, and
 * routes console output into DebugUtilities by level. Finally it either makes the background
 * transparent or injects a black body stylesheet. destroy detaches the console listener and then
 * disposes the browser.
 */
package com.syrobex.jxbrowser;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.Destroyable;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.chromium.DefaultLoadHandler;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.events.ConsoleListener;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;

public final class JxBrowser implements Destroyable {

	private static final String PASSWORD_STORE = "--password-store=basic";
	private static final String REMOTE_DEBUGGING_PORT_SWITCH = "--remote-debugging-port=9222";
	private static final String ALLOW_FILE_ACCESS_FROM_FILES = "--allow-file-access-from-files";

	private final Browser mBrowser;
	private final String mName;
	private final ConsoleListener mConsoleListener;
	private final LogMessageGenerator mMessageGenerator;

	public JxBrowser(String name, boolean debugMode, boolean transparent) {
		// The message generator must be assigned first, because the console listener and
		// logDebugUrl both use it.
		mMessageGenerator = LogMessageGenerator.createDefaultMessageGenerator(getClass(), name);
		mName = Objects.requireNonNull(name);
		mConsoleListener = createConsoleListener();
		// The transparent flag also selects the lightweight browser type inside createBrowser.
		mBrowser = createBrowser(debugMode, mConsoleListener, transparent);
		if (transparent) {
			// The argument is always true at this point, because this branch only runs for
			// transparent browsers.
			setTransparent(transparent);
		} else {
			mBrowser.setCustomStyleSheet("body {background-color: black; }");
		}
	}

	private void setTransparent(boolean transparent) {
		BrowserPreferences preferences = mBrowser.getPreferences();
		preferences.setTransparentBackground(transparent);
		mBrowser.setPreferences(preferences);
	}

	@Override
	public void destroy() {
		mBrowser.removeConsoleListener(mConsoleListener);
		mBrowser.dispose();
	}

	public String getName() {
		return mName;
	}

	public final Browser getBrowser() {
		return mBrowser;
	}

	public Optional<String> getDebugUrl() {
		return Optional.ofNullable(mBrowser.getRemoteDebuggingURL());
	}

	private Browser createBrowser(boolean debugMode, ConsoleListener consoleListener, boolean lightweight) {
		// Holding the JxBrowser class lock keeps concurrent constructors from interleaving switch
		// updates and browser creation. The switches are added before the Browser is constructed.
		synchronized (JxBrowser.class) {
			LoggerProvider.setLevel(Level.WARNING);
			addChromiumSwitch(PASSWORD_STORE);
			addChromiumSwitch(ALLOW_FILE_ACCESS_FROM_FILES);
			if (debugMode) {
				setupDebugMode();
			}

			BrowserType browserType = lightweight ? BrowserType.LIGHTWEIGHT : BrowserType.HEAVYWEIGHT;
			Browser browser = new Browser(browserType);
			removeBackspaceToNavigate(browser);

			// Runs after construction, because the debugging URL is read from the new browser.
			logDebugUrl(browser);
			browser.addConsoleListener(consoleListener);
			return browser;
		}
	}

	private void logDebugUrl(Browser browser) {
		String debugUrl = browser.getRemoteDebuggingURL();
		if (!StringCheck.isStringBlank(debugUrl)) {
			DebugUtilities.printTrace(
					mMessageGenerator.generateMessage("Remote Debugging URL: " + debugUrl));
		}
	}

	private ConsoleListener createConsoleListener() {
		return event -> {
			String messageStr = mMessageGenerator.generateMessage("Console: " + event.getMessage());
			// Levels other than DEBUG, WARNING and ERROR fall through to trace output.
			switch (event.getLevel()) {
				case DEBUG: DebugUtilities.printDebug(messageStr);
					break;
				case WARNING: DebugUtilities.printWarning(messageStr); 
					break;
				case ERROR: DebugUtilities.printError(messageStr); 
					break;
				default: DebugUtilities.printTrace(messageStr); 
					break;
			}
		};
	}

	private static void addChromiumSwitch(String enable) {
		// The switch list is global. This locks on Browser.class while createBrowser already holds
		// JxBrowser.class, so the lock order is always JxBrowser, then Browser.
		synchronized (Browser.class) {
			List<String> switches = BrowserPreferences.getChromiumSwitches();
			// The contains check prevents duplicates when several browsers are created. The list
			// is read, extended, and written back as an array.
			if (!switches.contains(enable)) {
				switches.add(enable);
				BrowserPreferences.setChromiumSwitches(switches.toArray(new String[switches.size()]));
			}
		}
	}

	private static void setupDebugMode() {
		// Every debug-mode browser adds the same fixed remote debugging port switch.
		addChromiumSwitch(REMOTE_DEBUGGING_PORT_SWITCH);
	}

	private static void removeBackspaceToNavigate(Browser browser) {
		browser.setLoadHandler(new DefaultLoadHandler() {
			@Override
			public boolean canNavigateOnBackspace() {
				// Returning false stops the backspace key from navigating the page back.
				return false;
			}
		});
	}
}
