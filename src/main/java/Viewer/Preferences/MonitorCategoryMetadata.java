/*
 * Gives display titles for one table column key, "layoutMonitors", and falls back to a localized
 * "unknown" title for any other name.
 */
package Viewer.Preferences;

import com.google.common.collect.Maps;

import java.util.Map;

public class MonitorCategoryMetadata extends PreferenceCategoryMetadata {

    private final Map<String, String> titles = Maps.newHashMap();
    private final String monitorsKey;

    public MonitorCategoryMetadata() {

        monitorsKey = "layoutMonitors";
        titles.put(monitorsKey,
                PreferencesLocalization.getMessage(
                        "LayoutCategoryMetadata.NumberOfMonitors.TableColumn.Title"));
    }

    @Override
    public String getDisplayNameFor(String name) {

        // Unrecognised names, null included, get the shared unknown-column title instead of null.
        if (!titles.containsKey(name)) {
            return PreferencesLocalization.getMessage("LayoutCategoryMetadata.Unknown.TableColumn.Title");
        }
        return titles.get(name);
    }

    @Override
    public String getDisplayName() {
        // Returns the raw key, not a localized title.
        return monitorsKey;
    }
}
