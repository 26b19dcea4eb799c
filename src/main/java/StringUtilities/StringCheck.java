/*
 * Answers blank, empty and equality questions for strings that may be null, without throwing on
 * null, and rejects blank arguments where a value is required.
 */
package StringUtilities;

/**
 * Null-safe checks on strings.
 */
public final class StringCheck {

	private StringCheck() {
	}

	/** True for null, the empty string or a string of whitespace only. */
	public static boolean isStringBlank(String s) {
		// trim removes every character up to the space, so a string of tabs or control characters
		// also counts as blank.
		return s == null || s.trim().length() == 0;
	}

	/** True for null or the empty string. */
	public static boolean isStringEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** True when both are null or both hold the same characters. */
	public static boolean stringsEqual(String a, String b) {
		return (a == null) ? b == null : a.equals(b);
	}

	public static boolean stringsEqualsIgnoreCase(String a, String b) {
		return (a == null) ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * Returns the string unchanged.
	 * @throws IllegalArgumentException if it is blank
	 */
	public static String checkStringNotBlank(String s) {
		if (isStringBlank(s)) {
			// A null argument shows in the message as [null].
			throw new IllegalArgumentException("Blank string: [" + s + "]");
		}
		return s;
	}

	public static String defaultIfBlank(String s, String defaultValue) {
		return isStringBlank(s) ? defaultValue : s;
	}

	/** True if the string holds a character below the space, or DEL. */
	public static boolean containsBasicControlChar(String s) {
		if (s == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// 0x7f is DEL; tab, newline and carriage return are below the space and count too.
			if (c < ' ' || c == 0x7f) {
				return true;
			}
		}
		return false;
	}
}
