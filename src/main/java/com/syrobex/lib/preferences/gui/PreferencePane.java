/*
 * Contract for one page of the preferences dialog. It supplies a named component, optionally
 * wrapped in a scroll pane, and loads, checks and stores its values.
 */
package com.syrobex.lib.preferences.gui;

import java.awt.Component;

/**
 * One page of the preferences dialog.
 */
public interface PreferencePane
{
    String getName();

    Component getComponent();

    boolean needsScrollPane();

    /**
     * Loads the stored values into the component.
     */
    void init();

    /**
     * Stores the values shown in the component.
     */
    void save();

    /**
     * Null when the values shown can be saved, else what is wrong with them.
     */
    InvalidPreferencesMetadata validatePreferences();
}
