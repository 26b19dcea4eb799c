/*
 * Thread-safe map from category to profile store. Lookups return null for unregistered categories,
 * register replaces any earlier store for a category, and getStores returns a copy.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileStoreRegistry {

    private final Map<Category, ProfileStore> storesByCategory = new HashMap<Category, ProfileStore>();

    public synchronized ProfileStore getStore(Category category) {
        return storesByCategory.get(category);
    }

    public synchronized List<ProfileStore> getStores() {
        return new ArrayList<ProfileStore>(storesByCategory.values());
    }

    public synchronized void register(Category category, ProfileStore store) {
        storesByCategory.put(category, store);
    }
}
