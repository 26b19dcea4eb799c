/*
 * Combo entry that wraps either a built-in WindowLevelSetting or a custom WindowLevelPreset. The
 * constructor used decides which one it holds, and the other field stays null.
 */
package MelvaVo;

import Viewer.Util.WindowLevelPreset;
import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

class WindowLevelItem {
    WindowLevelSetting setting;
    WindowLevelPreset customSetting;

    WindowLevelItem(WindowLevelSetting setting) {
        this.setting = setting;
    }

    WindowLevelItem(WindowLevelPreset customSetting) {
        this.customSetting = customSetting;
    }

    WindowLevelSetting getSetting() {
        return setting;
    }

    WindowLevelPreset getCustomSetting() {
        return customSetting;
    }

    /**
     * Built-in settings match only the very same instance, and custom presets match by equals.
     * JComboBox.setSelectedItem relies on this to find the list entry that equals a newly made
     * item.
     */
    public boolean equals(Object o) {
        if ((o instanceof WindowLevelItem) == false) return false;
        WindowLevelItem w = (WindowLevelItem)o;
        if (setting != null) {
            return setting == w.setting;
        } else {
            return customSetting.equals(w.customSetting);
        }
    }

    /**
     * Hashes the same field that equals compares, so equal items give equal hash codes.
     */
    public int hashCode() {
        if (setting != null) {
            return setting.hashCode();
        } else {            
            return customSetting.hashCode();
        }
    }

    /**
     * Custom presets are shown in brackets so they can be told apart from built-in settings.
     */
    public String toString() {
        if (setting != null) {
            return setting.getUiString();
        } else {
            return "[" + customSetting.getWindowLevel().getUiString() + "]";
        }
    }
}
