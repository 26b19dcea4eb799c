/*
 * Callback that receives an action id with its new shortcut keys.
 */
package com.syrobex.lib.guiutilities.actions;

/**
 * Told when the shortcut keys of an action change.
 */
public interface ShortcutKeysChangeListener {

    void updateShortcutKeys(String actionId, ShortcutKeysSequence shortcutKeysSequence);
}
