/*
 * Converts between byte arrays and standard Base64 text with the JDK codec; decode throws
 * IllegalArgumentException when the text is not valid Base64.
 */
package MelvaVo;

import java.util.Base64;

/**
 * Writes serialized feature values of license files as Base64 text, whose length is always a
 * multiple of four.
 */
public final class SerialCodec
{
	private SerialCodec()
	{
		// disable instantiation
	}

	public static String encode(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text)
	{
		return Base64.getDecoder().decode(text);
	}
}
