/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: the
 * kind of browser view; both kinds are a WebView in a JFXPanel here.
 */
package com.teamdev.jxbrowser.chromium;

public enum BrowserType {
    LIGHTWEIGHT,
    HEAVYWEIGHT
}
