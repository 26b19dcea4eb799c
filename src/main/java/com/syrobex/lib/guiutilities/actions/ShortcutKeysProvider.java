/*
 * Source of shortcut keys per modality; ShortcutKeysConflictUtils reads getConfiguredShortcutKeys
 * to lay the user's choices over each action's defaults.
 */
package com.syrobex.lib.guiutilities.actions;

import java.util.Map;

/**
 * The shortcut keys of the actions for a modality: the defaults, the ones the user configured,
 * and the ones in force once conflicts between actions are resolved.
 */
public interface ShortcutKeysProvider {

    ShortcutKeysSequence getDefaultShortcutKeys(ActionDescriptor descriptor, String modality);

    /**
     * True when the user's keys replace the defaults for this descriptor in the modality.
     */
    boolean isDefaultShortcutKeysOverridden(ActionDescriptor descriptor, String modality);

    /**
     * The configured keys by action id, for the actions whose keys differ from their defaults.
     */
    Map<String, ShortcutKeysSequence> getConfiguredShortcutKeys(String modality);

    ShortcutKeysSequence getConflictResolvedShortcutKeys(String actionId, String modality);
}
