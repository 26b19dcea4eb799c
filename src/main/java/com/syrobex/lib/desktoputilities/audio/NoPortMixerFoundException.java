/*
 * Checked exception carrying only a message; callers must handle the missing port mixer.
 */
package com.syrobex.lib.desktoputilities.audio;

/**
 * No port mixer was found to adjust the microphone with.
 */
public class NoPortMixerFoundException extends Exception {

    public NoPortMixerFoundException(String message) {
        super(message);
    }
}
