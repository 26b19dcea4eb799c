/*
 * ProfileProvider backed by a ProfileStoreRegistry and a TimeHold clock. Store lookups ignore the
 * application context. getCategories returns the registry's snapshot of stores, and getCurrentTime
 * reports held time while a hold is active.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceMetadata;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.preferences.KeyPath;

import java.util.List;

public class RemoteProfileProvider implements ProfileProvider {

    private final ProfileStoreRegistry profileRegistry;
    private TimeHold clock;

    public RemoteProfileProvider(String profileName, ProfileStoreRegistry profileRegistry, TimeHold clock) {
        this.profileRegistry = profileRegistry;
        this.clock = clock;
    }

    @Override
    public ProfileStore getProfileStore(Category category, ApplicationContext appContext) {
        ProfileStore preferences = profileRegistry.getStore(category);

        // A missing registration gets a fresh NullProfileStore, so this method never returns null.
        if (preferences == null) return new NullProfileStore();

        return preferences;
    }

    @Override
    public PreferenceMetadata getPreferences(KeyPath absolutePreferenceKeyPath) {
        // Metadata is looked up by the key path's string form.
        return PreferenceMetadata.find(absolutePreferenceKeyPath.getKeyPath());
    }

    @Override
    public List getCategories() {
        return profileRegistry.getStores();
    }

    @Override
    public long getCurrentTime() {
        return clock.currentTime();
    }
}
