/*
 * Immutable value holding one modality's saved mouse-shortcut settings: the shortcut map from
 * mouse button to action id, the use-defaults flag, the default active tool and the paired-binding
 * flag. Instances are built by the paired-buttons controller and handed to the saver and the
 * snapshot conversion. Equality and hashing cover all five fields, so two settings compare equal
 * only when every field matches.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import MelvaVo.ModalityChoice;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * Represents a loaded set of preferences Settings include the modality, mouse
 * shortcuts, the default active tool and other related settings.
 *
 */
public class ModalityShortcutPreferences {
    private final ModalityChoice modality;
    private final boolean useDefaultSettings;
    private final String defaultActiveTool;
    private final boolean pairedMouseBindingEnabled;
    /**
     * Maps each bound mouse button to the id of the action it triggers; buttons with no action are
     * left out rather than stored.
     */
    private final ImmutableMap<MouseButton, String> shortcuts;

    /**
     * Package-private, so settings are created only inside this package; fields are stored as
     * given, with no null checks.
     */
    ModalityShortcutPreferences(ModalityChoice modality, ImmutableMap<MouseButton, String> shortcuts,
            boolean useDefaultSettings, String defaultActiveTool, boolean pairedMouseBindingEnabled) {
        this.modality = modality;
        this.useDefaultSettings = useDefaultSettings;
        this.shortcuts = shortcuts;
        this.defaultActiveTool = defaultActiveTool;
        this.pairedMouseBindingEnabled = pairedMouseBindingEnabled;
    }

    ModalityChoice getModality() {
        return modality;
    }

    boolean isUseDefaultSettings() {
        return useDefaultSettings;
    }

    String getDefaultActiveTool() {
        return defaultActiveTool;
    }

    boolean isPairedMouseBindingEnabled() {
        return pairedMouseBindingEnabled;
    }

    ImmutableMap<MouseButton, String> getShortcuts() {
        return shortcuts;
    }

    /**
     * Combines all five fields with the usual multiply-by-31 scheme, so it agrees with equals; a
     * null reference field contributes 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((defaultActiveTool == null) ? 0 : defaultActiveTool.hashCode());
        result = prime * result + ((modality == null) ? 0 : modality.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        result = prime * result + (pairedMouseBindingEnabled ? 1231 : 1237);
        result = prime * result + ((shortcuts == null) ? 0 : shortcuts.hashCode());
        result = prime * result + (useDefaultSettings ? 1231 : 1237);
        return result;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a base instance
     * even with identical fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ModalityShortcutPreferences other = (ModalityShortcutPreferences) obj;
        if (defaultActiveTool == null) {
            if (other.defaultActiveTool != null)
                return false;
        } else if (!defaultActiveTool.equals(other.defaultActiveTool))
            return false;
        if (modality == null) {
            if (other.modality != null)
                return false;
        } else if (!modality.equals(other.modality))
            return false;
        if (pairedMouseBindingEnabled != other.pairedMouseBindingEnabled)
            return false;
        if (shortcuts == null) {
            if (other.shortcuts != null)
                return false;
        } else if (!shortcuts.equals(other.shortcuts))
            return false;
        if (useDefaultSettings != other.useDefaultSettings)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Reads the modality label, so the modality must be non-null when printing.
        return "ModalityMouseShortcutPreferences: [Modality:" + modality.getLabel() + "] [UseDefaultSettings:" + useDefaultSettings
                + "] [DefaultActiveTool:" + defaultActiveTool + "] [PairedMouseBindingEnabled:"
                + pairedMouseBindingEnabled + "] [ " + toStringMap(shortcuts) + " ]";
    }

    /**
     * Re-keys the map by each button's trimmed text for printing. Collectors.toMap throws
     * IllegalStateException if two buttons trim to the same text, and the resulting map has no
     * fixed entry order.
     */
    private static Map<String, String> toStringMap(ImmutableMap<MouseButton, String> shortcuts2) {
        return shortcuts2.entrySet().stream()
                .collect(Collectors.toMap(entry -> entry.getKey().toString().trim(), Map.Entry::getValue));
    }
}
