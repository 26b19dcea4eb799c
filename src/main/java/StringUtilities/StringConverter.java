/*
 * Converts between bytes and hexadecimal text, where unhexString reverses hexString, and parses
 * integers and booleans leniently around whitespace.
 */
package StringUtilities;

import java.text.ParseException;

public final class StringConverter {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	private StringConverter() {
	}

	/** The bytes as lower-case hexadecimal, two digits a byte. */
	public static String hexString(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The right shift keeps the sign of the byte and the mask drops it: byte -96 shifts to
			// -6, and -6 & 0xf is 10, giving 'a'.
			chars[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0xf];
			chars[2 * i + 1] = HEX_DIGITS[bytes[i] & 0xf];
		}
		return new String(chars);
	}

	/** The bytes that hexString gives the string for. */
	public static byte[] unhexString(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Odd length hex string: " + hex);
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Character.digit accepts upper-case digits too, so "FF" and "ff" give the same byte.
			// Any other character gives -1 and the error below.
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("Not a hex string: " + hex);
			}
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}

	/** The integer the (trimmed) string holds, or defaultValue if it holds none. */
	public static int parseInt(String s, int defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		try {
			// Surrounding whitespace is trimmed, so " 42 " gives 42. Out-of-range or empty text
			// gives the default.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * "true" or "false", in any case.
	 * @throws ParseException for any other string
	 */
	public static boolean parseBoolean(String s) throws ParseException {
		if (s != null) {
			if (s.trim().equalsIgnoreCase("true")) {
				return true;
			}
			if (s.trim().equalsIgnoreCase("false")) {
				return false;
			}
		}
		throw new ParseException("Not a boolean: " + s, 0);
	}
}
