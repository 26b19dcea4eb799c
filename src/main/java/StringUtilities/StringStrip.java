/*
 * Removes whitespace, or a repeated trailing character, from the ends of strings.
 */
package StringUtilities;

public final class StringStrip {

	private StringStrip() {
	}

	/** Trims leading and trailing whitespace; null stays null. */
	public static String trim(String s) {
		return (s == null) ? null : s.trim();
	}

	/** Removes every trailing occurrence of the character. */
	public static String trailing(String s, char c) {
		int end = s.length();
		// "1.500" with '0' gives "1.5", and a string made only of that character gives "".
		while (end > 0 && s.charAt(end - 1) == c) {
			end--;
		}
		return s.substring(0, end);
	}
}
