/*
 * Holds a panel and the control that should take its focus, and the focus starts on the panel
 * itself.
 */
package com.syrobex.rwl.impression;

import javax.swing.JComponent;

/**
 * The panel itself takes the focus until another control of it is named.
 */
class DefaultFocusableComponent implements FocusableComponent {

    private final JComponent mComponent;
    /**
     * This field is not final because setDefaultFocusableComponent can point it at a control
     * inside the panel, while mComponent stays the panel it was built with.
     */
    private JComponent mDefaultFocusableComponent;

    DefaultFocusableComponent(JComponent component) {
        mComponent = component;
        mDefaultFocusableComponent = component;
    }

    @Override
    public JComponent getComponent() {
        return mComponent;
    }

    @Override
    public JComponent getDefaultFocusableComponent() {
        return mDefaultFocusableComponent;
    }

    @Override
    public void setDefaultFocusableComponent(JComponent component) {
        mDefaultFocusableComponent = component;
    }
}
