/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: told
 * of a browser's page loads (on the JavaFX thread).
 */
package com.teamdev.jxbrowser.chromium.events;

/**
 * JxBrowser's LoadListener also has start and provisional loading callbacks, so no listener here
 * hears when a load begins.
 */
public interface LoadListener {

    void onFinishLoadingFrame(FinishLoadingEvent event);

    void onFailLoadingFrame(FailLoadingEvent event);

    void onDocumentLoadedInFrame(FrameLoadEvent event);

    void onDocumentLoadedInMainFrame(LoadEvent event);
}
