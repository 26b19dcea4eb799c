/*
 * Backs a Swing list with ProfileItem rows. setProfiles replaces every row from a collection's
 * profile-to-template map, and setActiveProfile flags one row. Each change fires the matching
 * list-data event so attached views repaint.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;

/**
 * The profiles of one category, sorted by name, with the one in use marked.
 */
class ProfileListModel extends AbstractListModel {
	private final List<ProfileItem> items = new ArrayList<ProfileItem>();

	public int getSize() {
		return items.size();
	}

	public Object getElementAt(int index) {
		return items.get(index);
	}

	public void setProfiles(ProfileIdentifierCollection profiles) {
		int oldSize = items.size();
		items.clear();
		// The removal is fired with the old bounds before any row is added; an empty old list
		// fires nothing, since 0 to -1 would name no rows.
		if (oldSize > 0) {
			fireIntervalRemoved(this, 0, oldSize - 1);
		}
		// New rows start inactive, so setActiveProfile must be called again after each reload for
		// the in-use mark to show.
		for (Map.Entry<ProfileIdentifier, RoamingTemplateIdentifier> entry : profiles.getProfileTemplateIdentifierMap().entrySet()) {
			items.add(new ProfileItem(entry.getKey(), entry.getValue()));
		}
		// Names sort case-insensitively, e.g. "alpha", "Beta", "gamma". Collections.sort is
		// stable, so names that differ only in case keep their map order.
		Collections.sort(items, new Comparator<ProfileItem>() {
			public int compare(ProfileItem first, ProfileItem second) {
				return first.getProfileName().compareToIgnoreCase(second.getProfileName());
			}
		});
		if (!items.isEmpty()) {
			fireIntervalAdded(this, 0, items.size() - 1);
		}
	}

	/**
	 * The row of the profile, or null when it is not listed.
	 */
	public ProfileItem getItem(ProfileIdentifier profile) {
		for (ProfileItem item : items) {
			// Matching uses ProfileIdentifier.equals, and the first matching row wins.
			if (item.getProfile().equals(profile)) {
				return item;
			}
		}
		return null;
	}

	public List<String> getProfileNames() {
		List<String> names = new ArrayList<String>();
		for (ProfileItem item : items) {
			names.add(item.getProfileName());
		}
		// Returns a new list in row order, so callers may change it without touching the model.
		return names;
	}

	/**
	 * Marks the profile as the one in use, and no other.
	 */
	public void setActiveProfile(ProfileIdentifier profile) {
		for (ProfileItem item : items) {
			// A profile that is not listed leaves every row inactive.
			item.setActive(item.getProfile().equals(profile));
		}
		if (!items.isEmpty()) {
			fireContentsChanged(this, 0, items.size() - 1);
		}
	}
}
