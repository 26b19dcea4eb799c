/*
 * Describes one editable preference. The shorter constructors chain to the full one, putting null
 * in for the label and validator they do not take.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Dialog.ValueValidator;

import javax.swing.JComponent;

/**
 * One control of a preference editor: the control itself, an optional label shown beside it, an
 * optional validator of its text and the key the editor stores its value under.
 */
public class PreferenceField {

    private final Object mKey;
    private final String mLabel;
    private final JComponent mComponent;
    private final ValueValidator mValidator;

    public PreferenceField(Object key, JComponent component) {
        // Both label and validator stay null, so callers of getLabel and getValidator must allow
        // for null.
        this(key, null, component);
    }

    public PreferenceField(Object key, String label, JComponent component) {
        this(key, label, component, null);
    }

    public PreferenceField(Object key, String label, JComponent component, ValueValidator validator) {
        mKey = key;
        mLabel = label;
        mComponent = component;
        mValidator = validator;
    }

    public Object getKey() {
        return mKey;
    }

    public String getLabel() {
        return mLabel;
    }

    public JComponent getComponent() {
        return mComponent;
    }

    public ValueValidator getValidator() {
        return mValidator;
    }

    /**
     * Only the control changes; the label is a plain string here, so nothing else is enabled or
     * disabled.
     */
    public void setEnabled(boolean enabled) {
        mComponent.setEnabled(enabled);
    }
}
