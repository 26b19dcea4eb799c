/*
 * Preference key names under which WindowBoundsPreferences stores its four screen-relative ratios.
 * Renaming a key leaves any value saved under the old name unread.
 */
package Viewer.Feature;

final class WindowBoundsKeys {

    public static final String KEY_X = "Window X";
    public static final String KEY_Y = "Window Y";
    public static final String KEY_WIDTH = "Window Width";
    public static final String KEY_HEIGHT = "Window Height";

    private WindowBoundsKeys() {
    }
}
