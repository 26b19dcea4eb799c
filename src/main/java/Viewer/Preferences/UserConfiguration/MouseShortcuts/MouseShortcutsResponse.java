/*
 * Reply passed to a request's receiver with the modality's shortcut set, which can be the DEFAULT
 * set.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

public class MouseShortcutsResponse {

    public final MouseShortcutSet shortcuts;

    public MouseShortcutsResponse(MouseShortcutSet shortcuts) {
        this.shortcuts = shortcuts;
    }
}
