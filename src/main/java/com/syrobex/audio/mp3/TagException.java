/*
 * Checked exception for a failed audio tag write; it always carries the underlying cause.
 */
package com.syrobex.audio.mp3;

/**
 * Writing the tags of an audio file failed.
 */
public class TagException extends Exception {

    public TagException(String message, Throwable cause) {
        super(message, cause);
    }
}
