/*
 * Checked exception for a value that cannot be saved. The second constructor also keeps the
 * underlying cause, such as a number parse error.
 */
package com.syrobex.rwl.preferences.gui;

/**
 * Thrown when a dictation system editor holds a value that cannot be saved. The message says what
 * is wrong and is shown to the user.
 */
public class DictationSystemPreferencesException extends Exception {

    private static final long serialVersionUID = 1L;

    public DictationSystemPreferencesException(String message) {
        super(message);
    }

    public DictationSystemPreferencesException(String message, Throwable cause) {
        super(message, cause);
    }
}
