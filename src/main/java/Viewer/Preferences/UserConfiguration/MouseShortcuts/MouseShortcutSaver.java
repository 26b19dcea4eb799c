/*
 * Writes edited mouse shortcut settings into per-modality preference nodes. For each modality it
 * compares the edited shortcuts with what a PreferenceShortcutProvider reports from the stored and
 * default nodes. Mappings missing from the edit are unbound, by removing an override and writing
 * NoAction. Mappings not already present are written under their Button key. The three
 * per-modality settings are written with the provider's current value as a third argument. Only
 * the modalities passed to saveAll are written.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import MelvaVo.ModalityChoice;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.List;
import java.util.Map;

public class MouseShortcutSaver {
    /**
     * Written as the action of a button key to mark that button as unbound.
     */
    static final String NO_ACTION_NAME = "NoAction";
    private final PreferenceNodeInterface preferences;
    private final Optional<PreferenceNodeInterface> defaultPreferences;
    private final ActionRegistry actionRegistry;

    MouseShortcutSaver(PreferenceNodeInterface preferences, Optional<PreferenceNodeInterface> defaultPreferences, ActionRegistry actionRegistry) {
        this.preferences = Preconditions.checkNotNull(preferences);
        this.defaultPreferences = Preconditions.checkNotNull(defaultPreferences);
        this.actionRegistry = Preconditions.checkNotNull(actionRegistry);
    }

    void saveAll(List<ModalityShortcutPreferences> all) {
        all.stream().forEach(m -> saveOne(m));
    }

    @VisibleForTesting
    static void saveShortcuts(ModalityShortcutPreferences modality, PreferenceNodeInterface preferences, PreferenceShortcutProvider origin,
                              ActionRegistry actionRegistry) {

        preferences.putBoolean("UseDefaultSettings", modality.isUseDefaultSettings(), origin.useDefaultSettings());
        preferences.put("DefaultActiveTool", modality.getDefaultActiveTool(), origin.getDefaultActiveTool());
        preferences.putBoolean("PairedMouseBindingEnabled", modality.isPairedMouseBindingEnabled(), origin.isPairedMouseBindingEnabled());

        // The provider reflects what was stored before this save, so both comparisons below are
        // made against the prior state.
        Map<MouseButton, String> defaultShortcuts = origin.getAllShortcuts();
        // An entry counts as unchanged only when both the button and the action id match an entry
        // in the other map.
        Map<MouseButton, String> shortcuts = modality.getShortcuts();

        // Shortcuts that were removed or changed compared to the stored ones
        defaultShortcuts.entrySet().stream()
                .filter(e -> actionRegistry.isRegistered(e.getValue()) && !shortcuts.entrySet().contains(e))
                .forEach(e -> saveDefaultShortcut(e.getValue(), origin, preferences));

        // Shortcuts that are new compared to the stored ones
        shortcuts.entrySet().stream()
                .filter(e -> !defaultShortcuts.entrySet().contains(e))
                .forEach(e -> saveEntry(e, preferences));
    }

    private void saveOne(ModalityShortcutPreferences modality) {
        DebugUtilities.printTrace("Save " + modality);
        ModalityChoice choice = modality.getModality();
        // The target node and the comparison provider are built separately for each modality.
        saveShortcuts(modality, preferencesFor(choice), shortcutsFor(choice), actionRegistry);
    }

    private PreferenceShortcutProvider shortcutsFor(ModalityChoice modality) {
        return new PreferenceShortcutProvider(preferences, defaultPreferences, modality);
    }

    private PreferenceNodeInterface preferencesFor(ModalityChoice modality) {
        // Writes go to MouseCustomization/<label> under the user root, while the provider is built
        // over the root nodes and the modality.
        return preferences.preferenceNodeInterface(MouseShortcutKeys.nodeKey(modality));
    }

    private static void saveDefaultShortcut(String actionId, ShortcutProvider<MouseButton> source, PreferenceNodeInterface target) {
        // An overridden action first has its current shortcut key removed. Unless its default is
        // no button at all, its shortcut key is then set to NoAction.
        if (source.isDefaultShortcutOverridden(actionId)) {
            removeMouseShortcut(actionId, source.getShortcut(actionId), target);
        }
        if (source.getDefaultShortcut(actionId).equals(MouseButton.NO_BUTTON_CLICK)) {
            return;
        }
        saveMouseShortcut(NO_ACTION_NAME, source.getShortcut(actionId), target);
    }

    private static void saveEntry(Map.Entry<MouseButton, String> e, PreferenceNodeInterface target) {
        saveMouseShortcut(e.getValue(), e.getKey(), target);
    }

    private static void saveMouseShortcut(String actionName, MouseButton shortcut, PreferenceNodeInterface target) {
        String shortcutName = MouseShortcutKeys.toPreferenceKey(shortcut);
        PreferenceNodeInterface shortcutsNode = target.preferenceNodeInterface("MouseShortcuts");
        // The existing value under the key, or "" when there is none, is passed as the third
        // argument of put.
        shortcutsNode.put(shortcutName, actionName, shortcutsNode.get(shortcutName, ""));
    }

    private static void removeMouseShortcut(String actionId, MouseButton mouseButton, PreferenceNodeInterface target) {
        // A null button fails with a NullPointerException before the node is touched.
        Preconditions.checkNotNull(mouseButton);
        DebugUtilities.printTrace("Action [" + actionId + "] mouse shortcut removed.");

        PreferenceNodeInterface shortcutsNode = target.preferenceNodeInterface("MouseShortcuts");
        shortcutsNode.remove(MouseShortcutKeys.toPreferenceKey(mouseButton));
    }
}
