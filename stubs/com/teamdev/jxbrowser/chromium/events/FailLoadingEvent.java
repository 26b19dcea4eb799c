/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: a
 * frame has failed to load.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class FailLoadingEvent extends FrameLoadEvent {

    private final NetError mErrorCode;
    private final String mErrorDescription;

    public FailLoadingEvent(Browser browser, long frameId, boolean mainFrame, NetError errorCode, String errorDescription) {
        super(browser, frameId, mainFrame);
        mErrorCode = errorCode;
        mErrorDescription = errorDescription;
    }

    public NetError getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    @Override
    public String toString() {
        return super.toString() + " " + mErrorCode + ": " + mErrorDescription;
    }
}
