/*
 * Checked exception; GainControlImpl.createGainControl throws it for a line without a volume
 * control or for a maximum below the minimum.
 */
package com.syrobex.lib.desktoputilities.audio.gaincontrol;

/**
 * No gain control could be found or built for the microphone.
 */
public class GainControlException extends Exception {

    public GainControlException(String message) {
        super(message);
    }

    public GainControlException(String message, Throwable cause) {
        super(message, cause);
    }
}
