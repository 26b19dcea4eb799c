/*
 * Wraps a profile identifier and its template for a Swing list, where toString supplies the row
 * text. The active flag is package-private to set, and ProfileListModel.setActiveProfile changes
 * it.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

/**
 * A row of the profile list: a profile, the template that backs it, and whether it is the one in
 * use. The row shows the profile name, marked when it is in use.
 */
class ProfileItem {
	private static final String ACTIVE_SUFFIX = " (in use)";

	private final ProfileIdentifier profile;
	private final RoamingTemplateIdentifier templateIdentifier;
	/**
	 * False for every new row; setActiveProfile sets it true for one row and false for the rest.
	 */
	private boolean active;

	ProfileItem(ProfileIdentifier profile, RoamingTemplateIdentifier templateIdentifier) {
		this.profile = profile;
		this.templateIdentifier = templateIdentifier;
	}

	public ProfileIdentifier getProfile() {
		return profile;
	}

	public String getProfileName() {
		return profile.getProfileName();
	}

	/**
	 * Null when the profile has no backing template.
	 */
	public RoamingTemplateIdentifier getTemplateIdentifier() {
		return templateIdentifier;
	}

	public boolean isActive() {
		return active;
	}

	void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public String toString() {
		// Example: an active profile named Reading shows as "Reading (in use)", and an inactive
		// one as "Reading".
		return active ? getProfileName() + ACTIVE_SUFFIX : getProfileName();
	}
}
