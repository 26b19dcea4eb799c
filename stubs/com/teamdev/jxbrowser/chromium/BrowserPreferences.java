/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: a
 * browser's preferences (transparent background), and the engine switches of all browsers, which are kept
 * (WebView takes no Chromium switches).
 */
package com.teamdev.jxbrowser.chromium;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowserPreferences {

    private static final List<String> SWITCHES = new ArrayList<>();

    private boolean mTransparentBackground;

    BrowserPreferences(boolean transparentBackground) {
        mTransparentBackground = transparentBackground;
    }

    /** A copy of the switches set, which the caller may change and set again. */
    public static synchronized List<String> getChromiumSwitches() {
        return new ArrayList<>(SWITCHES);
    }

    public static synchronized void setChromiumSwitches(String... switches) {
        SWITCHES.clear();
        SWITCHES.addAll(Arrays.asList(switches));
    }

    public boolean isTransparentBackground() {
        return mTransparentBackground;
    }

    public void setTransparentBackground(boolean transparent) {
        mTransparentBackground = transparent;
    }
}
