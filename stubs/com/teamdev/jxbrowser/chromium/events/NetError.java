/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: why
 * a load failed, as far as the WebView tells.
 */
package com.teamdev.jxbrowser.chromium.events;

public enum NetError {
    FAILED,
    ABORTED,
    CONNECTION_REFUSED,
    NAME_NOT_RESOLVED,
    TIMED_OUT,
    FILE_NOT_FOUND,
    INVALID_URL;

    /** The error a WebView failure's message names; FAILED when it names none of them. */
    public static NetError of(Throwable failure) {
        String message = failure == null || failure.getMessage() == null ? "" : failure.getMessage().toLowerCase();
        if (message.contains("refused")) {
            return CONNECTION_REFUSED;
        }
        if (message.contains("unknown host") || message.contains("resolve")) {
            return NAME_NOT_RESOLVED;
        }
        if (message.contains("timed out") || message.contains("timeout")) {
            return TIMED_OUT;
        }
        if (message.contains("not found")) {
            return FILE_NOT_FOUND;
        }
        if (message.contains("malformed") || message.contains("invalid url")) {
            return INVALID_URL;
        }
        return FAILED;
    }
}
