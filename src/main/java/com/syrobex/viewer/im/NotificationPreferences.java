/*
 * Reads and writes three notification switches (popup, sound and flashing) on a preference node
 * under fixed keys. When nothing is stored, popup is on, sound is off and flashing is off.
 */
package com.syrobex.viewer.im;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class NotificationPreferences
{
	private static final boolean POPUP_DEFAULT_ENABLED = true;
	private static final boolean SOUND_DEFAULT_ENABLED = false;
	private static final boolean FLASHING_DEFAULT_ENABLED = false;

	/**
	 * Each accessor uses a literal key string, so renaming one orphans the values already stored
	 * under the old key.
	 */
	private final PreferenceNodeInterface preferenceNode;

	public NotificationPreferences(PreferenceNodeInterface preferenceNode) {
		this.preferenceNode = preferenceNode;
	}

	public PreferenceNodeInterface getPreferenceNode() {
		return this.preferenceNode;
	}

	public boolean isSoundNotificationEnabled()
	{
		return preferenceNode.getBoolean("Sound Notification Enabled", SOUND_DEFAULT_ENABLED);
	}

	public void setSoundNotificationEnabled(boolean enabled)
	{
		// The third argument is the value stored now, or the default, read just before the write,
		// and the other setters do the same.
		preferenceNode.putBoolean("Sound Notification Enabled", enabled, isSoundNotificationEnabled());
	}

	public boolean isPopupNotificationEnabled()
	{
		return preferenceNode.getBoolean("Popup Notification Enabled", POPUP_DEFAULT_ENABLED);
	}

	public void setPopupNotificationEnabled(boolean enabled)
	{
		preferenceNode.putBoolean("Popup Notification Enabled", enabled, isPopupNotificationEnabled());
	}

	public boolean isFlashingNotificationEnabled() {
		return preferenceNode.getBoolean("Flashing Notification Enabled", FLASHING_DEFAULT_ENABLED);
	}

	public void setFlashingNotificationEnabled(boolean enabled) {
		preferenceNode.putBoolean("Flashing Notification Enabled", enabled, isFlashingNotificationEnabled());
	}
}
