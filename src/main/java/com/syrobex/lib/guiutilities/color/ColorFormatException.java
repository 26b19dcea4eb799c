/*
 * Checked exception that ColorUtilities.parseColor throws for text it cannot read.
 */
package com.syrobex.lib.guiutilities.color;

/**
 * Thrown when a text does not name or spell out a colour.
 */
public class ColorFormatException extends Exception {

    public ColorFormatException(String message) {
        super(message);
    }
}
