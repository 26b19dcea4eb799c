/*
 * Checks whether a file or byte array ends with the JPEG end-of-image marker, allowing one
 * trailing byte after it. Both entry points take the last three bytes and pass them to validate.
 */
package com.syrobex.lib.dicomtools;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class JpegFileValidator {

	@VisibleForTesting
	static final byte[] EOI_MARKER = { (byte) 0xFF, (byte) 0xD9 };

	public static boolean validateFile(File metaFile) {
		// A path that is not a regular file throws IllegalArgumentException. Files shorter than 3
		// bytes and read errors both give false.
		Preconditions.checkArgument(metaFile.isFile());
		try {
			if (metaFile.length() < 3) {
				return false;
			}
			byte[] lastThreeBytes = readLastBytes(metaFile, 3);
			return validate(lastThreeBytes);
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean validatePixelData(byte[] pixels) {
		if (pixels.length < 3) {
			return false;
		}

		byte[] lastThreeBytes = { pixels[pixels.length - 3], pixels[pixels.length - 2],
				pixels[pixels.length - 1] };
		return validate(lastThreeBytes);
	}

	@VisibleForTesting
	static boolean validate(byte[] lastThreeBytes) {
		byte[] lastTwoBytes = { lastThreeBytes[0], lastThreeBytes[1] };
		byte[] firstTwoBytes = { lastThreeBytes[1], lastThreeBytes[2] };
		// lastTwoBytes holds the first two of the three bytes and firstTwoBytes holds the final
		// two, so both FF D9 00 and xx FF D9 pass.
		return Arrays.equals(lastTwoBytes, EOI_MARKER) || Arrays.equals(firstTwoBytes, EOI_MARKER);
	}

	private static byte[] readLastBytes(File file, int byteLength) throws FileNotFoundException, IOException {
		byte[] result = new byte[byteLength];
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			// Seeks to byteLength bytes before the end so that readFully fills the whole result
			// array.
			raf.seek(file.length() - byteLength);
			raf.readFully(result);
			return result;
		}
	}
}
