/*
 * Shortens strings: it trims whitespace, cuts to a length, cuts with an ellipsis inside the
 * length, or removes chosen characters from the ends.
 */
package StringUtilities;

public final class StringTrim {

	private static final String ELLIPSIS = "...";

	private StringTrim() {
	}

	/** Trims leading and trailing whitespace; null gives the empty string. */
	public static String trim(String s) {
		return (s == null) ? "" : s.trim();
	}

	/** Cuts the string to at most maxLength characters. */
	public static String truncate(String s, int maxLength) {
		// Unlike trim, this keeps a null string as null.
		return (s == null || s.length() <= maxLength) ? s : s.substring(0, maxLength);
	}

	/**
	 * Cuts the string to at most maxLength characters, the last (or, with ellipsisAtStart, the first)
	 * three of them being "..." when it had to be cut.
	 */
	public static String trimWithEllipsis(String s, int maxLength, boolean ellipsisAtStart) {
		if (s == null || s.length() <= maxLength) {
			return s;
		}
		if (maxLength <= ELLIPSIS.length()) {
			// With no room beyond the ellipsis only part of it fits: maxLength 2 gives "..", and
			// zero or less gives "".
			return ELLIPSIS.substring(0, Math.max(0, maxLength));
		}
		int keep = maxLength - ELLIPSIS.length();
		// "abcdefghij" at 8 keeps 5 characters: "abcde...", or "...fghij" with ellipsisAtStart.
		return ellipsisAtStart ? ELLIPSIS + s.substring(s.length() - keep) : s.substring(0, keep) + ELLIPSIS;
	}

	/**
	 * Removes from the end of the string every character found in chars; with alsoLeading, from its
	 * start as well.
	 */
	public static String trimTrailingChar(String s, String chars, boolean alsoLeading) {
		int end = s.length();
		while (end > 0 && chars.indexOf(s.charAt(end - 1)) >= 0) {
			end--;
		}
		int start = 0;
		// Stopping at end means a string made only of removed characters gives "" without the two
		// scans crossing.
		while (alsoLeading && start < end && chars.indexOf(s.charAt(start)) >= 0) {
			start++;
		}
		return s.substring(start, end);
	}
}
