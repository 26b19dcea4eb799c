/*
 * A checked exception for failures of the embedded browser, carrying a message, a cause, or both.
 */
package com.syrobex.lib.webbrowser;

/**
 * A failure of the embedded web browser.
 */
public class BrowserException extends Exception {
    private static final long serialVersionUID = 1L;

    public BrowserException(String message) {
        super(message);
    }

    public BrowserException(Throwable cause) {
        super(cause);
    }

    public BrowserException(String message, Throwable cause) {
        super(message, cause);
    }
}
