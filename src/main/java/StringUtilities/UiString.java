/*
 * Formats int arrays and byte counts for display.
 */
package StringUtilities;

/**
 * Texts shown to the user.
 */
public final class UiString {

	private static final String[] BYTE_UNITS = { "bytes", "KB", "MB", "GB", "TB" };

	private UiString() {
	}

	public static String array(int[] values, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/** A byte count in the largest unit that keeps it at 1 or more: "1.5 GB". */
	public static String getByteLength(double bytes) {
		int unit = 0;
		// Example: 1572864 bytes divides twice to 1.5 and prints "1.5 MB". Beyond TB the value
		// stays in TB, and negative counts scale by their size.
		while (Math.abs(bytes) >= 1024 && unit < BYTE_UNITS.length - 1) {
			bytes /= 1024;
			unit++;
		}
		// String.format uses the default locale, so the decimal point may show as a comma.
		return (unit == 0) ? String.format("%.0f %s", bytes, BYTE_UNITS[0])
				: String.format("%.1f %s", bytes, BYTE_UNITS[unit]);
	}
}
