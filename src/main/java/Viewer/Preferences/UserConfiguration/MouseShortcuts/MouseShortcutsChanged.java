/*
 * Event published by the registry after the stored shortcut set of a modality is replaced.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

public class MouseShortcutsChanged {

    public final MouseShortcutSet shortcuts;

    public MouseShortcutsChanged(MouseShortcutSet shortcuts) {
        this.shortcuts = shortcuts;
    }
}
