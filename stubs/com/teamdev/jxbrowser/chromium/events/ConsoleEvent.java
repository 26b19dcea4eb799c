/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: a
 * message the page wrote to its console.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;
import java.util.EventObject;

public class ConsoleEvent extends EventObject {

    public enum Level {
        DEBUG,
        LOG,
        WARNING,
        ERROR
    }

    private final Level mLevel;
    private final String mMessage;

    public ConsoleEvent(Browser browser, Level level, String message) {
        super(browser);
        mLevel = level;
        mMessage = message;
    }

    public Level getLevel() {
        return mLevel;
    }

    public String getMessage() {
        return mMessage;
    }
}
