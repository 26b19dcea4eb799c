/*
 * Unchecked wrapper that holds only the recorder's original failure as its cause; its message is
 * the cause's string form.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.audio;

/**
 * Thrown when the capture recorder fails. It is unchecked, as the streamer state calls the recorder
 * from methods that declare no exceptions.
 */
public class CaptureRecorderException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CaptureRecorderException(Throwable cause) {
        super(cause);
    }
}
