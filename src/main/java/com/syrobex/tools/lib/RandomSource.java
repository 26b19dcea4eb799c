/*
 * Gives the whole process one SecureRandom through a singleton and turns its bytes into lowercase
 * hexadecimal text, two characters per byte, high nibble first.
 */
package com.syrobex.tools.lib;

import java.security.SecureRandom;

/**
 * Strong random values, shared by the program.
 */
public final class RandomSource {
	private static final RandomSource INSTANCE = new RandomSource();
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	private final SecureRandom mRandom = new SecureRandom();

	private RandomSource() {
	}

	public static RandomSource getInstance() {
		return INSTANCE;
	}

	/** The given number of random bytes, as hexadecimal text of twice that length. */
	public String encodeBytes(int count) {
		// A count of zero gives an empty string; a negative count fails here, when the array is
		// created.
		byte[] bytes = new byte[count];
		mRandom.nextBytes(bytes);
		char[] chars = new char[count * 2];
		for (int i = 0; i < count; i++) {
			// The shift keeps the sign, so a negative byte brings in one bits; the mask keeps only
			// the high nibble. For example, byte 0xA7 (-89) gives index 10, 'a', and then 7 on the
			// next line.
			chars[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0xf];
			chars[2 * i + 1] = HEX_DIGITS[bytes[i] & 0xf];
		}
		return new String(chars);
	}
}
