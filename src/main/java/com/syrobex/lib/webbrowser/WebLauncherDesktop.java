/*
 * Opens pages in the system's desktop browser. navigate hands the URL straight over. post writes a
 * temporary HTML page whose form posts the data to the URL when it loads, and opens that page
 * instead. Opening goes through xdg-open on Linux and through java.awt.Desktop elsewhere. Failures
 * while opening are logged to the default Debug and not thrown; only a null URL throws.
 */
package com.syrobex.lib.webbrowser;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PlatformUtilities;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shows pages in the user's default desktop browser. The desktop browser reports nothing back, so
 * the listener is kept but never told of events, and the window counts as never visible.
 */
public class WebLauncherDesktop implements WebLauncher {

	/**
	 * Stored only; nothing in this class calls the listener.
	 */
	private BrowserListener mBrowserListener;

	@Override
	public void navigate(URL url) {
		if (url == null) {
			throw new IllegalArgumentException("Cannot navigate to null URL.");
		}
		try {
			browse(url);
		} catch (Exception e) {
			DebugManager.getDefault().printException("Could not navigate to " + url, e);
		}
	}

	/**
	 * The desktop browser cannot be handed a request body, so it is given a page holding a form
	 * with the data that submits itself to the URL.
	 */
	@Override
	public void post(URL url, String postData) {
		if (url == null) {
			throw new IllegalArgumentException("Cannot post to null URL.");
		}
		try {
			File page = File.createTempFile("post", ".html");
			// Deleted when the JVM exits and not sooner, since the browser reads the file after
			// this method returns.
			page.deleteOnExit();
			// The page is written as UTF-8.
			Files.write(page.toPath(), createPostPage(url, postData).getBytes(StandardCharsets.UTF_8));
			browse(page.toURI().toURL());
		} catch (Exception e) {
			DebugManager.getDefault().printException("Could not post to " + url, e);
		}
	}

	/**
	 * Linux hands the page to xdg-open, as RuntimeUtilities.openFile does; other platforms to the
	 * desktop.
	 */
	private static void browse(URL url) throws IOException, URISyntaxException {
		if (PlatformUtilities.isLinux()) {
			// The process is started but not waited on, so a failure to open the page is not seen
			// here.
			Runtime.getRuntime().exec(new String[] { "xdg-open", url.toExternalForm() });
		} else {
			Desktop.getDesktop().browse(url.toURI());
		}
	}

	static String createPostPage(URL url, String postData) throws UnsupportedEncodingException {
		StringBuilder page = new StringBuilder();
		page.append("<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\"")
			.append(escape(url.toExternalForm())).append("\">");
		if (postData != null && !postData.isEmpty()) {
			// Example: "a=1&b=x%20y" gives hidden input a with value 1 and b with value "x y"; a
			// pair without '=' becomes a name with an empty value.
			for (String pair : postData.split("&")) {
				int equals = pair.indexOf('=');
				String name = equals < 0 ? pair : pair.substring(0, equals);
				String value = equals < 0 ? "" : pair.substring(equals + 1);
				// Names and values are decoded from form encoding and then HTML-escaped, so a
				// quote or angle bracket stays inside its attribute.
				page.append("<input type=\"hidden\" name=\"").append(escape(URLDecoder.decode(name, "UTF-8")))
					.append("\" value=\"").append(escape(URLDecoder.decode(value, "UTF-8"))).append("\"/>");
			}
		}
		return page.append("</form></body></html>").toString();
	}

	private static String escape(String text) {
		// The ampersand is replaced first, so the entities added by the later replacements are not
		// escaped again.
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public void setVisible(boolean isVisible) {
	}

	@Override
	public boolean isVisible() {
		// The desktop browser's window is not tracked, so this is always false and setVisible does
		// nothing.
		return false;
	}

	@Override
	public boolean close() {
		// There is no window to close, so closing always reports success.
		return true;
	}

	@Override
	public boolean isAvailable() {
		// Linux counts as available without any check, in line with browse using xdg-open there;
		// elsewhere the desktop must support BROWSE.
		return PlatformUtilities.isLinux() || Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
	}

	@Override
	public void setBrowserListener(BrowserListener listener) {
		mBrowserListener = listener;
	}

	@Override
	public void removeBrowserListener() {
		mBrowserListener = null;
	}
}
