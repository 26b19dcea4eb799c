/*
 * Reads the mouse shortcuts for one modality from three layers: built-in defaults, an optional
 * shared preference node and the user's own node. Both preference roots are narrowed to the
 * modality's child node at construction. getAllShortcuts merges the layers, with the user layer
 * over shared and shared over built-in. The "configured" shortcut ignores the user layer and shows
 * the default that a user binding is compared against. The settings flags are read only from the
 * user node.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import MelvaVo.ModalityChoice;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.actions.ShortcutProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * Will read the user overridden mouse shortcuts Can merge shortcuts from the
 * default and shared
 *
 */
public class PreferenceShortcutProvider implements ShortcutProvider {
    private static final boolean DEFAULT_USE_DEFAULT_SETTINGS = true;
    private static final boolean DEFAULT_PAIRED_ENABLED = true;

    private final PreferenceNodeInterface preferences;
    private final Optional<PreferenceNodeInterface> sharedPreferences;
    private final ModalityChoice modality;

    /**
     * The root must be non-null. The shared root may be absent, in which case only built-in
     * defaults sit under the user layer.
     */
    public PreferenceShortcutProvider(PreferenceNodeInterface rootPreferences,
            Optional<PreferenceNodeInterface> sharedPreferenceRoot, ModalityChoice modality) {
        Preconditions.checkNotNull(rootPreferences);

        this.preferences = getModalityPreferences(rootPreferences, modality);
        this.sharedPreferences = getModalityPreferencesOptional(sharedPreferenceRoot, modality);
        this.modality = Preconditions.checkNotNull(modality);
    }

    /**
     * An action counts as overridden only when the user node binds it to a button other than its
     * configured default. It is false when the user node has no binding for it.
     */
    @Override
    public boolean isDefaultShortcutOverridden(String actionId) {
        Optional<MouseButton> shortcut = findShortcut(actionId, this.preferences);
        if (!shortcut.isPresent()) {
            return false;
        }
        return !getConfiguredShortcut(actionId).equals(shortcut.get());
    }

    /**
     * Returns the shared binding if one exists, otherwise the built-in one, otherwise
     * NO_BUTTON_CLICK. The user layer is never consulted.
     */
    public MouseButton getConfiguredShortcut(String actionId) {
        MouseButton defaultButton = resolveShortcut(actionId);

        if (!this.sharedPreferences.isPresent()) {
            return defaultButton;
        }

        Optional<MouseButton> shortcut = findShortcut(actionId, this.sharedPreferences.get());
        if (shortcut.isPresent()) {
            return shortcut.get();
        }

        return defaultButton;
    }

    /**
     * Searches the merged map for the first button bound to the action. The map is built from a
     * HashMap, so if several buttons share the action, which one is returned is not fixed. It
     * returns NO_BUTTON_CLICK when none does.
     */
    public MouseButton findShortcutByAction(String actionId) {
        java.util.Optional<Map.Entry<MouseButton, String>> mouseButtonEntry = getAllShortcuts().entrySet().stream()
                .filter(m -> m.getValue().equals(actionId)).findFirst();
        if (mouseButtonEntry.isPresent()) {
            return mouseButtonEntry.get().getKey();
        }
        return MouseButton.NO_BUTTON_CLICK;
    }

    /**
     * Later putAll calls replace earlier entries for the same button, giving user over shared over
     * built-in. A value of "NoAction" then removes the button, which lets a higher layer clear a
     * default. For example, built-in {RIGHT_DRAG: A} plus user {RIGHT_DRAG: "NoAction"} gives no
     * RIGHT_DRAG entry.
     */
    @Override
    public ImmutableMap<MouseButton, String> getAllShortcuts() {
        Map<MouseButton, String> allShortcuts = Maps.newHashMap();
        allShortcuts.putAll(DefaultShortcuts.getDefaultShortcuts(modality.getModality()));

        if (sharedPreferences.isPresent()) {
            allShortcuts.putAll(loadShortcuts(sharedPreferences.get()));
        }

        allShortcuts.putAll(loadShortcuts(preferences));

        return ImmutableMap.copyOf(allShortcuts.entrySet().stream()
                .filter(entry -> !entry.getValue().equals("NoAction"))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));
    }

    boolean useDefaultSettings() {
        return preferences.getBoolean("UseDefaultSettings",
                DEFAULT_USE_DEFAULT_SETTINGS);
    }

    String getDefaultActiveTool() {
        return preferences.get(
                "DefaultActiveTool", "ZOOM");
    }

    boolean isPairedMouseBindingEnabled() {
        return preferences.getBoolean(
                "PairedMouseBindingEnabled", DEFAULT_PAIRED_ENABLED);
    }

    private static Optional<MouseButton> findShortcut(String actionId, PreferenceNodeInterface preferences) {
        java.util.Optional<Map.Entry<MouseButton, String>> result = loadShortcuts(preferences).entrySet().stream()
                .filter(entry -> entry.getValue().equals(actionId))
                .findFirst();
        if (result.isPresent()) {
            return Optional.of(result.get().getKey());
        }
        return Optional.absent();
    }

    /**
     * Reads every key under the node's MouseShortcuts child, using an empty string if a value is
     * missing, and leaves parsing into buttons to MouseShortcutKeys.
     */
    private static Map<MouseButton, String> loadShortcuts(PreferenceNodeInterface preferences) {
        PreferenceNodeInterface mouseShortcuts = preferences
                .preferenceNodeInterface("MouseShortcuts");
        Map<String, String> shortcuts = Maps.newHashMap();
        for (String shortcut : mouseShortcuts.keys()) {
            shortcuts.put(shortcut, mouseShortcuts.get(shortcut, ""));
        }
        return MouseShortcutKeys.readShortcuts(shortcuts, mouseShortcuts);
    }

    /**
     * With no built-in binding for this modality, the action counts as unassigned.
     */
    private MouseButton resolveShortcut(String actionId) {
        java.util.Optional<MouseButton> mouseButton = DefaultShortcuts.findShortcutForAction(modality.getModality(), actionId);

        if (mouseButton.isPresent()) {
            return mouseButton.get();
        }
        // No default binding for this action, so it is treated as unassigned.
        return MouseButton.NO_BUTTON_CLICK;
    }

    private static PreferenceNodeInterface getModalityPreferences(PreferenceNodeInterface root,
            ModalityChoice modality) {
        return root.preferenceNodeInterface(MouseShortcutKeys.nodeKey(modality));
    }

    private static Optional<PreferenceNodeInterface> getModalityPreferencesOptional(
            Optional<PreferenceNodeInterface> preferences, ModalityChoice modality) {
        if (preferences.isPresent()) {
            return Optional.of(getModalityPreferences(preferences.get(), modality));

        }
        return Optional.absent();
    }

    /**
     * The effective binding, with every layer applied; getDefaultShortcut below leaves the user
     * layer out.
     */
    @Override
    public Object getShortcut(String actionId) {
        return findShortcutByAction(actionId);
    }

    @Override
    public Object getDefaultShortcut(String actionId) {
        return getConfiguredShortcut(actionId);
    }
}
