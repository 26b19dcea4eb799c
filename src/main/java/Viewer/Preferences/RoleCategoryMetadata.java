/*
 * Gives a localized column title for the single key "role", and a localized "unknown" title for
 * any other name.
 */
package Viewer.Preferences;

import com.google.common.collect.Maps;

import java.util.Map;

public class RoleCategoryMetadata extends PreferenceCategoryMetadata {

    private final Map<String, String> roleTitles = Maps.newHashMap();
    private final String roleKey;

    public RoleCategoryMetadata() {

        roleTitles.put("role",
                PreferencesLocalization.getMessage(
                        "GeneralCategoryMetadata.AssociatedRole.TableColumn.Title"));

        roleKey = "role";
    }

    @Override
    public String getDisplayNameFor(String name) {

        // Any other name, null included, gets the unknown-column title, so callers never receive
        // null.
        if (!roleTitles.containsKey(name)) {
            return PreferencesLocalization.getMessage("GeneralCategoryMetadata.Unknown.TableColumn.Title");
        }
        return roleTitles.get(name);
    }

    @Override
    public String getDisplayName() {
        // Returns the raw "role" key, not a localized title.
        return roleKey;
    }
}
