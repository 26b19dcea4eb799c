/*
 * Maps each time style either to a DateFormat locale style or to a fixed SimpleDateFormat pattern,
 * with a null pattern marking the locale styles. The static lookups take the stored ordinal and
 * fall back to the locale's medium style when it is out of range.
 */
package TimeUtilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The styles in which a time of day can be shown: one of the locale's, or a fixed 12 or 24 hour
 * clock. The stored preference is the ordinal, so the order of the constants must not change.
 */
public enum TimeFormat {
	LOCALE_FULL(DateFormat.FULL, null),
	LOCALE_LONG(DateFormat.LONG, null),
	LOCALE_MEDIUM(DateFormat.MEDIUM, null),
	LOCALE_SHORT(DateFormat.SHORT, null),
	/**
	 * The style number is unused for the fixed-pattern constants.
	 */
	LONG_12HR(0, "h:mm:ss a z"),
	MEDIUM_12HR(0, "h:mm:ss a"),
	SHORT_12HR(0, "h:mm a"),
	LONG_24HR(0, "HH:mm:ss z"),
	MEDIUM_24HR(0, "HH:mm:ss"),
	SHORT_24HR(0, "HH:mm");

	private final int mLocaleStyle;
	private final String mPattern;

	private TimeFormat(int localeStyle, String pattern) {
		mLocaleStyle = localeStyle;
		mPattern = pattern;
	}

	public boolean isLocale() {
		return mPattern == null;
	}

	/** A new format for times in this style. */
	public DateFormat getTimeInstance() {
		// Each call builds a new DateFormat for the caller to keep, since DateFormat objects are
		// not thread-safe to share.
		return isLocale() ? DateFormat.getTimeInstance(mLocaleStyle) : new SimpleDateFormat(mPattern);
	}

	/** A new format for the style with this ordinal; an unknown one gives the locale's medium style. */
	public static DateFormat getTimeInstance(int style) {
		return fromStyle(style).getTimeInstance();
	}

	/** Whether this format follows the locale (rather than a fixed pattern). */
	public boolean styleIsLocale() {
		return isLocale();
	}

	public static boolean styleIsLocale(int style) {
		return fromStyle(style).isLocale();
	}

	private static TimeFormat fromStyle(int style) {
		TimeFormat[] values = values();
		// Ordinal 7 gives LONG_24HR, and -1 or 10 gives LOCALE_MEDIUM.
		return (style >= 0 && style < values.length) ? values[style] : LOCALE_MEDIUM;
	}
}
