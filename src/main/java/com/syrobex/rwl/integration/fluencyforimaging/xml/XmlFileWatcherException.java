/*
 * Checked exception that the XmlFileDropWatcher constructor throws when another watcher already
 * holds the same directory; FileDropWatcherUtils wraps it into a FluencyForImagingException.
 */
package com.syrobex.rwl.integration.fluencyforimaging.xml;

/**
 * The exception thrown by {@link XmlFileDropWatcher}
 */
public class XmlFileWatcherException extends Exception {
    private static final long serialVersionUID = 1L;

    public XmlFileWatcherException() {
        super();
    }

    public XmlFileWatcherException(String message) {
        super(message);
    }

    public XmlFileWatcherException(Throwable exception) {
        super(exception);
    }

    /**
     * Keeps both a message and the underlying cause, so the cause stays reachable when this
     * exception is wrapped.
     */
    public XmlFileWatcherException(String message, Throwable exception) {
        super(message, exception);
    }
}
