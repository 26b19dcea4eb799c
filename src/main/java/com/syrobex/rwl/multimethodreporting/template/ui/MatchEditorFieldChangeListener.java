/*
 * Callback for a match editor field whose value has changed.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

/**
 * Told when the value of a match editor field changes.
 */
interface MatchEditorFieldChangeListener {

    void valueChanged();
}
