/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: the
 * level of the browser's logging (the java.util.logging loggers of the WebView).
 */
package com.teamdev.jxbrowser.chromium;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LoggerProvider {

    private static final Logger[] LOGGERS = {Logger.getLogger("com.teamdev.jxbrowser"), Logger.getLogger("javafx.scene.web"),
        Logger.getLogger("com.sun.webkit")};

    private LoggerProvider() {
    }

    public static void setLevel(Level level) {
        for (Logger logger : LOGGERS) {
            logger.setLevel(level);
        }
    }
}
