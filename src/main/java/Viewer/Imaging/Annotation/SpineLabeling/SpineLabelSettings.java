/*
 * Keeps one settings object per session in a static weak map: scheme and first label are read from
 * and written to the session's preference node, and the enabled flag lives only in memory. Each
 * getter reads the preferences again, so a saved value shows on the next call.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Preferences.ViewerPreferences;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The spine labeling settings of one session: the default scheme and first label, kept in the
 * user preferences, and whether labeling is enabled, kept for the session's lifetime only.
 */
public final class SpineLabelSettings {
	/**
	 * One settings object per session. Weak keys, so a closed session's entry goes with it.
	 */
	private static final Map<ViewerSession, SpineLabelSettings> BY_SESSION = new WeakHashMap<ViewerSession, SpineLabelSettings>();

	/**
	 * Only the preference node is held, not the session, so a map value does not keep its own key
	 * alive.
	 */
	private final PreferenceNodeInterface preferences;
	/**
	 * Starts enabled, so placed labels are shown until the user turns labeling off.
	 */
	private volatile boolean labelingEnabled = true;

	/**
	 * An object built here is outside the per-session map and shares no enabled flag with the one
	 * from of.
	 */
	public SpineLabelSettings(PreferenceNodeInterface preferences) {
		this.preferences = preferences;
	}

	/**
	 * Returns the session's settings, creating them on first use.
	 */
	public static SpineLabelSettings of(ViewerSession session) {
		// WeakHashMap is not synchronized, so lookup and insertion share one lock to make the
		// first call create exactly one object per session.
		synchronized (BY_SESSION) {
			SpineLabelSettings settings = BY_SESSION.get(session);
			if (settings == null) {
				settings = new SpineLabelSettings(session.getPreferences().getPreferenceNode());
				BY_SESSION.put(session, settings);
			}
			return settings;
		}
	}

	/**
	 * Null when no scheme was saved yet.
	 */
	public String getSchemeName() {
		return ViewerPreferences.getSpineLabelingScheme(preferences);
	}

	/**
	 * Null when no first label was saved yet.
	 */
	public String getLabelName() {
		return ViewerPreferences.getFirstSpineLabel(preferences);
	}

	/**
	 * Saves the scheme and the label that new labelings start from.
	 */
	public void saveLabel(String schemeName, String labelName) {
		// Scheme and label are written together in one call.
		ViewerPreferences.setSpineLabeling(preferences, schemeName, labelName);
	}

	public boolean isLabelingEnabled() {
		return labelingEnabled;
	}

	/**
	 * Volatile, so a change made on one thread is seen by readers on other threads.
	 */
	public void setLabelingEnabled(boolean enabled) {
		labelingEnabled = enabled;
	}
}
