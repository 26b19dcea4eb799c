package com.syrobex.lib.desktoputilities.preferences;

import TimeUtilities.TimeFormat;
import TimeUtilities.TimeProvider;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.desktoputilities.formating.ui.DateFormatter;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateTimePreferences {

	/* Class which provides methods that, based on preferences, create a
	 * formatted string of the given Date.
	 */
	public interface DateTimeFormatter {

		/**
		 * Formats the given {@link Date} as a {@link String} with only the time, according to user preferences.
		 *
		 * @param date the date-time to parse into a time {@link String}
		 * @return the time of {@code date} as a {@link String} formatted using the user's perference
		 */
		String formatTime(Date date);

		/**
		 * Formats the given {@link Date} as a {@link String} with only the date, according to user preferences.
		 *
		 * @param date the date-time to parse into a date {@link String}
		 * @return the date of {@code date} as a {@link String} formatted using the user's perference
		 */
		String formatDate(Date date);

		/**
		 * Formats the given {@link Date} as a {@link String} with the date and time, according to user preferences.
		 *
		 * @param date the date-time to parse into a date and time {@link String}
		 * @return both the date and time of {@code date} as a {@link String} formatted using the user's perferences
		 */
		String formatDateTime(Date date);

		/**
		 * Formats the given {@link Date} as a {@link String} intended for displaying in a column of time - focused
		 * data. Unlike {@link #formatDate}, this method attempts to provide as much information as possible without
		 * providing duplicate information.
		 *
		 * This method applies the following rules:
		 * - If a given {@link Date} falls {@link DateFormatter#isToday today}, ONLY the time is included.
		 * - If the {@link Date} does not fall today, and is the same year as today or in the previous month
		 *   (determined by {@link DateFormatter#isPreviousMonth}), the year is trimmed from the date,
		 *   and the date is shown along with the time. e.g. “dd MMM - HH:mm”
		 * - Otherwise the whole date is shown, without the time.
		 */
		String formatDateInColumn(Date date);
	}

	public static final String OVERLAY_KEY = "/Gui/Overlay";
	public static final String DATE_FORMAT_STYLE_KEY = "Date Format Style";
	public static final String TIME_FORMAT_STYLE_KEY = "Time Format Style";

	/**
	 * Creates a class which provides methods which format a given date according to the preferences.
	 *
	 * @param preferences the preferences from which to read user preferences
	 * @return a {@link DateTimeFormatter}
	 */
	public static DateTimeFormatter createDateTimeFormater(final PreferenceNodeInterface preferences) {
		return new DateTimeFormatter() {

			@Override
			public String formatTime(Date date) {
				return DateTimePreferences.formatTime(preferences, date);
			}

			@Override
			public String formatDate(Date date) {
				return DateTimePreferences.formatDate(preferences, date);
			}

			@Override
			public String formatDateTime(Date date) {
				return DateTimePreferences.formatDateTime(preferences, date);
			}

			@Override
			public String formatDateInColumn(Date date) {
				// A null date yields an empty string, just as in the other format methods.
				if (date == null) {
					return "";
				}
				// The same provider is used both for "today" and for the isToday check, so both
				// decisions read one clock.
				TimeProvider timeProvider = TimeProvider.DEFAULT;
				Calendar today = Calendar.getInstance();
				today.setTime(new Date(timeProvider.getCurrentTime()));

				Calendar dateTime = Calendar.getInstance();
				dateTime.setTime(date);

				if (DateFormatter.isToday(date , timeProvider)) {
					return formatTime(date);
				}

				// A date that is not today shows without its year but with its time if it is in
				// the current year or counts as previous month by DateFormatter. Any other date
				// shows the full date and no time.
				if (dateTime.get(Calendar.YEAR) == today.get(Calendar.YEAR)
						|| DateFormatter.isPreviousMonth(today, dateTime)) {
					return trimSameYearDate(date, preferences) + " - " + formatTime(date);
				}
				else {
					return formatDate(date);
				}
			}
		};
	}

	/**
	 * Formats the given {@link Date} as a {@link String} with only the date, according to user preferences.
	 *
	 * @param date the date-time to parse into a date {@link String}
	 * @return the date of {@code date} as a {@link String} formatted using the user's perference
	 */
	public static String formatDate(PreferenceNodeInterface preferences, Date date) {
		if (date == null) {
			return "";
		}
		return DateFormat.getDateInstance(getDateFormatStyle(preferences)).format(date);
	}

	/**
	 * Formats the given {@link Date} as a {@link String} with only the time, according to user preferences.
	 *
	 * @param date the date-time to parse into a time {@link String}
	 * @return the time of {@code date} as a {@link String} formatted using the user's perference
	 */
	public static String formatTime(PreferenceNodeInterface preferences, Date date) {
		if (date == null) {
			return "";
		}
		return TimeFormat.getTimeInstance(getTimeFormatStyle(preferences)).format(date);
	}

	/**
	 * Formats the given {@link Date} as a {@link String} with the date and time, according to user preferences.
	 *
	 * @param date the date-time to parse into a date and time {@link String}
	 * @return both the date and time of {@code date} as a {@link String} formatted using the user's perferences
	 */
	public static String formatDateTime(PreferenceNodeInterface preferences, Date date) {
		if (date == null) {
			return "";
		}
		// The date and time are joined by a single space. Each part follows its own style
		// preference.
		return formatDate(preferences, date) + " " + formatTime(preferences, date);
	}

	private static int getTimeFormatStyle(PreferenceNodeInterface preferences) {
		// The stored int is a TimeFormat ordinal, with LOCALE_MEDIUM as the default. Reordering
		// the TimeFormat constants would change what existing stored values mean.
		return preferences.preferenceNodeInterface(OVERLAY_KEY)
				.getInt(TIME_FORMAT_STYLE_KEY, TimeFormat.LOCALE_MEDIUM.ordinal());
	}

	private static int getDateFormatStyle(PreferenceNodeInterface preferences) {
		// The stored int is passed straight to DateFormat.getDateInstance, so it must be one of
		// the DateFormat style constants (FULL, LONG, MEDIUM or SHORT). MEDIUM is the default.
		return preferences.preferenceNodeInterface(OVERLAY_KEY).getInt(DATE_FORMAT_STYLE_KEY, DateFormat.MEDIUM);
	}

	/*
	 * Return a date representation as a result of trimming the same year data out of given date pattern.
	 */
	@VisibleForTesting
	static String trimSameYearDate(Date date, PreferenceNodeInterface preferences) {
		if (date == null) {
			return "";
		}

		// This relies on the locale's date instance being a SimpleDateFormat. Any other DateFormat
		// subclass would throw ClassCastException here.
		SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getDateInstance(getDateFormatStyle(preferences));
		//\W - [^a-zA-Z_0-9]
		String noYearDatePattern = simpleDateFormat.toPattern().replaceAll("\\W*[y*Y*]\\W*", "");
		return new SimpleDateFormat(noYearDatePattern).format(date);
	}
}
