/*
 * Single-method callback, so a lambda can serve as the listener.
 */
package com.syrobex.lib.desktoputilities.validation.ui;

/**
 * Told the new trimmed value each time a validating field's text changes.
 */
public interface ValueChangedListener {

    void valueChanged(String newValue);
}
