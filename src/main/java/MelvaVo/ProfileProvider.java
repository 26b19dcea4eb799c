package MelvaVo;

import Viewer.Preferences.PreferenceMetadata;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.preferences.KeyPath;

import java.util.List;

/**
 * Support class to get the profile store from the right storage.
 */
public interface ProfileProvider {
    List getCategories();
    /**
     * RemoteProfileProvider returns an empty store, never null.
     */
    ProfileStore getProfileStore(Category category, ApplicationContext appContext);
    PreferenceMetadata getPreferences(KeyPath absolutePreferenceKeyPath);
    /**
     * Milliseconds; held fixed while a TimeHold is held.
     */
    long getCurrentTime();
}
