/*
 * Persists the last chosen enhancement filter by id under one preference key and maps it back
 * through the owner's filtersById.
 */
package MelvaVo;

import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementFilter;
import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementUtils;

class ImageEnhancementPreferences {

	private final PreferenceNodeManager preferences;
	final ImageEnhancementActions owner;

	public ImageEnhancementPreferences(ImageEnhancementActions owner, PreferenceNodeManager preferenceNodeManager) {
		this.owner = owner;
		preferences = preferenceNodeManager;
	}

	public ImageEnhancementFilter loadLastFilter() {
		// Nothing stored yields SHARPEN; a stored id no longer in FILTERS yields IDENTITY.
		String id = preferences.get("Last Image Enhancement", ImageEnhancementActions.SHARPEN.getId());
		if (!owner.filtersById.containsKey(id)) {
			return ImageEnhancementUtils.IDENTITY;
		}
		return owner.filtersById.get(id);
	}

	public void saveLastFilter(ImageEnhancementFilter type) {
		// The id currently stored, as loadLastFilter resolves it, is passed as the third argument.
		preferences.put("Last Image Enhancement", type.getId(), loadLastFilter().getId());
	}
}
