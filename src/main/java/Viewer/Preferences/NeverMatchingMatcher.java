/*
 * Matcher that rejects every key; PreferenceMetadata skips registering instances that use it.
 */
package Viewer.Preferences;

class NeverMatchingMatcher implements PreferenceMatcher {

	@Override
	public boolean matches(String preference) {
		return false;
	}

}
