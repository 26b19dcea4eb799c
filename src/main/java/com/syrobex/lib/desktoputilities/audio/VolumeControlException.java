/*
 * Checked exception that VolumeController throws for an empty control range or a volume outside
 * 0.0 to 1.0.
 */
package com.syrobex.lib.desktoputilities.audio;

/**
 * A volume could not be read or set.
 */
public class VolumeControlException extends Exception {

    public VolumeControlException(String message) {
        super(message);
    }

    public VolumeControlException(String message, Throwable cause) {
        super(message, cause);
    }
}
