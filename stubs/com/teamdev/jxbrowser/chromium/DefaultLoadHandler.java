/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: the
 * load handler a browser has unless another is set; Backspace navigates back.
 */
package com.teamdev.jxbrowser.chromium;

public class DefaultLoadHandler implements LoadHandler {

    public DefaultLoadHandler() {
    }

    @Override
    public boolean canNavigateOnBackspace() {
        return true;
    }
}
