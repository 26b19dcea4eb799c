/*
 * Checked exception that any audio player method may throw, always built with a message and the
 * underlying cause.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.audio;

/**
 * Thrown when the editor's audio player fails.
 */
public class AudioPlayerException extends Exception {

    private static final long serialVersionUID = 1L;

    public AudioPlayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
