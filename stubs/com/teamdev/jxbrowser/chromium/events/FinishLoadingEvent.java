/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: a
 * frame has finished loading.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class FinishLoadingEvent extends FrameLoadEvent {

    private final String mValidatedURL;

    public FinishLoadingEvent(Browser browser, long frameId, boolean mainFrame, String validatedURL) {
        super(browser, frameId, mainFrame);
        mValidatedURL = validatedURL;
    }

    public String getValidatedURL() {
        return mValidatedURL;
    }

    @Override
    public String toString() {
        return super.toString() + " " + mValidatedURL;
    }
}
