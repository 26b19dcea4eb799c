/*
 * Every callback has an empty default body, so an implementation overrides only the events it
 * needs; the load callbacks pass the URL, the page's HTML and a list of files.
 */
package com.syrobex.lib.webbrowser;

import java.io.File;
import java.util.List;

/**
 * Told of what a browser window does. Each method does nothing unless a listener overrides it.
 */
public interface BrowserListener {

	default void navigatedUrl(String url) {
	}

	default void documentComplete() {
	}

	/**
	 * The browser application quit.
	 */
	default void quit() {
	}

	/**
	 * The browser window is about to close.
	 */
	default void windowClosing() {
	}

	default void fireLoadComplete(String url, String html, List<File> pdfContents) {
	}

	default void fireLoadError(String url, String html, List<File> pdfContents) {
	}

	default void fireNavigationRequested(String targetURI) {
	}
}
