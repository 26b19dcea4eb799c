/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView:
 * decides about navigation the user asks for.
 */
package com.teamdev.jxbrowser.chromium;

public interface LoadHandler {

    /** Whether the Backspace key navigates back in the history. */
    boolean canNavigateOnBackspace();
}
