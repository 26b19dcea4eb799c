package MelvaVo;

import GuiUtilities.Dialog.ValueValidator;

import java.util.List;

/**
 * Validates possible profile names against the names of the existing profiles.
 *
 */
class ProfileNameValidator implements ValueValidator {
	private final List existingNames;
	public ProfileNameValidator(ProfileListModel existingProfiles) {
		// Validation uses the list returned here, when the validator is built.
		existingNames = existingProfiles.getProfileNames();
	}
	public String validateValue(String value) {
		// The validation result comes from ProfileNames.validateName against those names.
		return ProfileNames.validateName(value, existingNames);
	}
}
