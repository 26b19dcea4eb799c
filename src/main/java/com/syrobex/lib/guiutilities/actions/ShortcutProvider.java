/*
 * Generic counterpart of ShortcutKeysProvider, holding a single shortcut value per action and
 * keyed by action id.
 */
package com.syrobex.lib.guiutilities.actions;

import com.google.common.collect.ImmutableMap;

/**
 * The shortcut of each action, of a type such as a mouse button, and its default.
 *
 * @param <T> the type of shortcut
 */
public interface ShortcutProvider<T> {

    T getShortcut(String actionId);

    T getDefaultShortcut(String actionId);

    /**
     * True when the user's shortcut replaces the default for this action.
     */
    boolean isDefaultShortcutOverridden(String actionId);

    /**
     * The action id of each shortcut in use.
     */
    ImmutableMap<T, String> getAllShortcuts();
}
