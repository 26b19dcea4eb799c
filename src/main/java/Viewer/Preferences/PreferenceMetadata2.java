package Viewer.Preferences;

import com.syrobex.datamodels.userprofile.Category;

import java.util.HashMap;
import java.util.Map;

/**
 * Display metadata for a preference category, looked up by category.
 */
public abstract class PreferenceMetadata2 {

   private static final Map metadataByCategory;

   static {
      metadataByCategory = new HashMap();
      metadataByCategory.put(PreferenceKeys.generalCategory, new RoleCategoryMetadata());
      metadataByCategory.put(PreferenceKeys.layoutCategory, new MonitorCategoryMetadata());
   }

   /**
    * Only the general and layout categories have metadata. GLOBAL_CATEGORY, also returned by
    * UserPreferences.getCategories, throws here.
    */
   public static PreferenceMetadata2 forCategory(final Category category) {
      if(!metadataByCategory.containsKey(category)) {
         throw new IllegalArgumentException("No metadata for category "+category);
      }
      return (PreferenceMetadata2) metadataByCategory.get(category);
   }

   public abstract String getDisplayName();

   public abstract String getDisplayNameFor(String safeValue);
}
