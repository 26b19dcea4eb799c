/*
 * Builds runs of a repeated character for indents and fixed-width columns.
 */
package StringUtilities;

import java.util.Arrays;

public final class StringPad {

	private StringPad() {
	}

	/** A string of the given number of spaces. */
	public static String getIndentSpaces(int count) {
		return repeat(' ', count);
	}

	/** Pads the string on the right with the pad character, or cuts it, to exactly length characters. */
	public static String fixedLen(String s, int length, char pad) {
		// A string that is too long is cut: "abcdef" at length 4 gives "abcd".
		if (s.length() >= length) {
			return s.substring(0, length);
		}
		return s + repeat(pad, length - s.length());
	}

	private static String repeat(char c, int count) {
		// A negative count gives the empty string instead of an exception.
		char[] chars = new char[Math.max(0, count)];
		Arrays.fill(chars, c);
		return new String(chars);
	}
}
