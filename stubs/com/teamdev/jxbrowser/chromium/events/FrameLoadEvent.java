/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: a
 * load event of one frame (the WebView reports the main frame).
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class FrameLoadEvent extends LoadEvent {

    private final long mFrameId;
    private final boolean mMainFrame;

    public FrameLoadEvent(Browser browser, long frameId, boolean mainFrame) {
        super(browser);
        mFrameId = frameId;
        mMainFrame = mainFrame;
    }

    public long getFrameId() {
        return mFrameId;
    }

    public boolean isMainFrame() {
        return mMainFrame;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [frame " + mFrameId + (mMainFrame ? ", main" : "") + "]";
    }
}
