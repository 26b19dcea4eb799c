/*
 * Event asking the registry to replace the stored shortcut set of each listed modality, in list
 * order.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import java.util.List;

public class MouseShortcutsUpdate {

    public final List<MouseShortcutSet> shortcuts;

    public MouseShortcutsUpdate(List<MouseShortcutSet> shortcuts) {
        this.shortcuts = shortcuts;
    }
}
