/*
 * Converts between bytes and standard Base64 text; decode trims surrounding whitespace first, and
 * malformed text makes the decoder throw IllegalArgumentException.
 */
package MelvaVo;

import java.util.Base64;

/**
 * Writes the keys, signatures and feature bits of license files as text (Base64).
 */
public final class TextCodec
{
	private TextCodec()
	{
		// disable instantiation
	}

	public static String encode(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text)
	{
		return Base64.getDecoder().decode(text.trim());
	}
}
