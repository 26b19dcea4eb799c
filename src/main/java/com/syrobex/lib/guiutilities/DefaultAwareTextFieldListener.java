/*
 * The callback DefaultAwareTextField calls after it recolours the field, once for each document
 * event.
 */
package com.syrobex.lib.guiutilities;

/**
 * Told of each change of the text of a default aware text field.
 */
public interface DefaultAwareTextFieldListener {

    void textChanged();
}
