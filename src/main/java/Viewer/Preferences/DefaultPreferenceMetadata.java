/*
 * Fallback local-category metadata whose never-matching matcher keeps it out of the registry.
 */
package Viewer.Preferences;

class DefaultPreferenceMetadata extends PreferenceMetadata {

	DefaultPreferenceMetadata() {
		super(new NeverMatchingMatcher(), PreferenceKeys.localCategory, PreferenceKeys.applicationContext, null);
	}

}
