/*
 * Holds two shortcut maps keyed by action id, stored exactly as given with no copying.
 */
package MelvaVo;

import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.util.Map;

/**
 * Holds the assigned and the default shortcut mappings, keyed by action id.
 */
public class ShortcutMappings {

    private final Map<String, ShortcutKeysSequence> assignedShortcuts;
    private final Map<String, ShortcutKeysSequence> defaultShortcuts;

    public ShortcutMappings(Map<String, ShortcutKeysSequence> assignedShortcuts, Map<String, ShortcutKeysSequence> defaultShortcuts) {
        this.assignedShortcuts = assignedShortcuts;
        this.defaultShortcuts = defaultShortcuts;
    }

    public Map<String, ShortcutKeysSequence> getAssignedShortcuts() {
        return assignedShortcuts;
    }

    public Map<String, ShortcutKeysSequence> getDefaultShortcuts() {
        return defaultShortcuts;
    }

    /**
     * True only when both maps are empty.
     */
    public boolean isEmpty() {
        return assignedShortcuts.isEmpty() && defaultShortcuts.isEmpty();
    }

    public Map<String, ShortcutKeysSequence> getAllShortcuts() {
        // Defaults are put into the new map after the assigned entries, so for an id present in
        // both the default sequence wins: an id assigned Ctrl+K with default Ctrl+L maps to
        // Ctrl+L.
        Map<String, ShortcutKeysSequence> overview = Maps.newHashMap(assignedShortcuts);
        overview.putAll(defaultShortcuts);
        return overview;
    }
}
