/*
 * Keeps one metadata instance per preference category in a static map filled when the class loads,
 * and forCategory hands out that shared instance. Subclasses provide the category's display name
 * and a display name for each stored value.
 */
package Viewer.Preferences;

import com.syrobex.datamodels.userprofile.Category;

import java.util.HashMap;
import java.util.Map;

/**
 * Display metadata for a preference category, looked up by category.
 */
public abstract class PreferenceCategoryMetadata {

   private static final Map metadataByCategory;

   static {
      // The map is raw, so values are cast back on lookup; keys are matched by Category equality.
      metadataByCategory = new HashMap();
      metadataByCategory.put(PreferenceKeys.generalCategory, new RoleCategoryMetadata());
      metadataByCategory.put(PreferenceKeys.layoutCategory, new MonitorCategoryMetadata());
   }

   /**
    * Only the general and layout categories have metadata. GLOBAL_CATEGORY, also returned by
    * UserPreferences.getCategories, throws here.
    */
   public static PreferenceCategoryMetadata forCategory(final Category category) {
      if(!metadataByCategory.containsKey(category)) {
         throw new IllegalArgumentException("No metadata for category "+category);
      }
      return (PreferenceCategoryMetadata) metadataByCategory.get(category);
   }

   public abstract String getDisplayName();

   public abstract String getDisplayNameFor(String safeValue);
}
