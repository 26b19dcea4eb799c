package Viewer.Preferences;

import TimeUtilities.TimeFormat;

import com.syrobex.lib.guiutilities.localization.LocalizedObject;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Time-format choices shown in the pane. Each entry wraps a TimeFormat and is split into locale
 * and custom groups by styleIsLocale.
 */
enum AppearancePreferencePane$TimeFormatItem implements LocalizedObject
{
	LOCALE_FULL(TimeFormat.LOCALE_FULL, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.Full.Label")),
	LOCALE_LONG(TimeFormat.LOCALE_LONG, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.Long.Label")),
	LOCALE_MEDIUM(TimeFormat.LOCALE_MEDIUM, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.Medium.Label")),
	LOCALE_SHORT(TimeFormat.LOCALE_SHORT, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.Short.Label")),
	/**
	 * The 12-hour entries share one label and the 24-hour entries share another; the sample time
	 * in getUiString tells them apart.
	 */
	LONG_12HR(TimeFormat.LONG_12HR, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.12Hour.Label")),
	MEDIUM_12HR(TimeFormat.MEDIUM_12HR, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.12Hour.Label")),
	SHORT_12HR(TimeFormat.SHORT_12HR, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.12Hour.Label")),
	LONG_24HR(TimeFormat.LONG_24HR, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.24Hour.Label")),
	MEDIUM_24HR(TimeFormat.MEDIUM_24HR, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.24Hour.Label")),
	SHORT_24HR(TimeFormat.SHORT_24HR, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.24Hour.Label"));

	private final TimeFormat timeFormat;
	private final String label;
	
	private AppearancePreferencePane$TimeFormatItem(TimeFormat timeFormat, String label)
	{
		this.timeFormat = timeFormat;
		this.label = label;
	}

	@Override
	public String getUiString()
	{
		// Formats the current time on each call, so the sample reflects the moment of rendering.
		DateFormat dateFormat = timeFormat.getTimeInstance();
		return MessageFormat.format("{0} [ {1} ]", label, dateFormat.format(new Date()));
	}
	
	/**
	 * The stored preference is the TimeFormat ordinal, so reordering TimeFormat constants changes
	 * what saved values mean.
	 */
	public int getStyle()
	{
		return timeFormat.ordinal();
	}
	
	public static AppearancePreferencePane$TimeFormatItem[] getLocaleTimeFormatItems()
	{
		return getTimeFormatItems(true);
	}
	
	public static AppearancePreferencePane$TimeFormatItem[] getCustomTimeFormatItems()
	{
		return getTimeFormatItems(false);
	}
	
	/**
	 * Inverse of getStyle. Returns null when no entry wraps the TimeFormat with that ordinal.
	 */
	public static AppearancePreferencePane$TimeFormatItem getFromStyle(int style)
	{
		for (AppearancePreferencePane$TimeFormatItem item : AppearancePreferencePane$TimeFormatItem.values())
		{
			if (item.timeFormat.ordinal() == style)
				return item;
		}
		
		return null;
	}
	
	/**
	 * Keeps the declaration order of the entries within each group.
	 */
	private static AppearancePreferencePane$TimeFormatItem[] getTimeFormatItems(boolean useLocale)
	{
		ArrayList<AppearancePreferencePane$TimeFormatItem> items = new ArrayList<AppearancePreferencePane$TimeFormatItem>();
		
		for (AppearancePreferencePane$TimeFormatItem item : AppearancePreferencePane$TimeFormatItem.values())
		{
			if (item.timeFormat.styleIsLocale() == useLocale)
				items.add(item);
		}

		return items.toArray(new AppearancePreferencePane$TimeFormatItem[0]);
	}
}
