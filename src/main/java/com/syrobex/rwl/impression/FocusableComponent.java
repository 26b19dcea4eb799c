/*
 * Pairs a panel with its focus target, which callers may change after creation through the setter.
 */
package com.syrobex.rwl.impression;

import javax.swing.JComponent;

/**
 * A panel together with the control inside it that takes the focus when the panel is shown.
 */
interface FocusableComponent {

    JComponent getComponent();

    JComponent getDefaultFocusableComponent();

    void setDefaultFocusableComponent(JComponent component);
}
