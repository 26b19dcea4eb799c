package com.syrobex.rwl.integration.multimethodreporting.mmodal.audio;

/**
 * Thrown when the capture recorder fails.
 */
public class CaptureRecorderException extends Exception {

    private static final long serialVersionUID = 1L;

    public CaptureRecorderException(Throwable cause) {
        super(cause);
    }
}
