/*
 * Holds a value and the Swing component that edits or shows it. Both are stored as given, without
 * null checks, and never reassigned.
 */
package com.syrobex.viewer.mammotomo;

import javax.swing.JComponent;

public class ValueComponentPair<T> {
    private final T value;
    private final JComponent component;

    public ValueComponentPair(T value, JComponent component) {
        this.value = value;
        this.component = component;
    }

    public T getValue() {
        return value;
    }

    public JComponent getComponent() {
        return component;
    }
}
