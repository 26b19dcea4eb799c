/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: told
 * of the messages a page writes to its console.
 */
package com.teamdev.jxbrowser.chromium.events;

public interface ConsoleListener {

    void onMessage(ConsoleEvent event);
}
