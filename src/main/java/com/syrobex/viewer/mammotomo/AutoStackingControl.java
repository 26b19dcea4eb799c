/*
 * Immutable pair of an auto-stacking handle and the Swing component holding its button, so a
 * caller can place the component and later dispose the handle. Both must be non-null.
 */
package com.syrobex.viewer.mammotomo;

import java.util.Objects;

import javax.swing.JComponent;

public class AutoStackingControl {
    private final AutoStackingHandle handle;
    private final JComponent component;

    public AutoStackingControl(AutoStackingHandle handle, JComponent component) {
        this.handle = Objects.requireNonNull(handle);
        this.component = Objects.requireNonNull(component);
    }

    public AutoStackingHandle getHandle() {
        return handle;
    }

    public JComponent getComponent() {
        return component;
    }
}
