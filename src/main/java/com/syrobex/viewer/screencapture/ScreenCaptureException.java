/*
 * Checked exception for screen capture failures; it carries a Reason telling which step failed
 * (capture, encoding, temp directory creation or upload) and may also carry a cause.
 */
package com.syrobex.viewer.screencapture;

public class ScreenCaptureException extends Exception {

    public final Reason reason;

    public enum Reason {
        CANNOT_CAPTURE,
        CANNOT_ENCODE,
        CANNOT_CREATE_TEMPDIR,
        CANNOT_UPLOAD,
    }

    public ScreenCaptureException(Reason reason) {
        this.reason = reason;
    }

    public ScreenCaptureException(Reason reason, Exception cause) {
        super(cause);
        this.reason = reason;
    }

}
