/*
 * Predicate over preference key strings that decides which keys match.
 */
package Viewer.Preferences;

/**
 * Decides which preference keys a PreferenceMetadata applies to.
 */
public interface PreferenceMatcher {

	boolean matches(String preference);

}
