/*
 * Runs C-style format strings through Java's String.format. The constructor finds the first real
 * conversion letter once. Each sprintf overload then routes the value by that letter, casting
 * between long and double so the argument fits it. It also patches the C features Java lacks:
 * precision on integers, the i and u letters, and %g's trailing zeros.
 */
package StringUtilities;

import java.util.IllegalFormatException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats one value with a C printf format such as "%.2f", "%06x" or "%.3g mm".
 */
public class PrintfFormat {

	/** An integer conversion with a precision, such as "%4.4x": flags, width, precision, conversion. */
	private static final Pattern INTEGER_PRECISION = Pattern.compile("%([-#+ 0]*)(\\d*)\\.(\\d+)([dioxX])");

	private final String mFormat;
	private final char mConversion;

	public PrintfFormat(String format) {
		mFormat = format;
		mConversion = findConversion(format);
	}

	private static char findConversion(String format) {
		// Each %% pair is stepped over as a literal percent, and flags, width and precision are
		// skipped to reach the letter. A format with no conversion, such as "mm", falls back to
		// 's'.
		for (int i = format.indexOf('%'); i >= 0 && i < format.length() - 1; i = format.indexOf('%', i + 1)) {
			int j = i + 1;
			if (format.charAt(j) == '%') {
				i = j;
				continue;
			}
			while (j < format.length() && "-+ #0123456789.".indexOf(format.charAt(j)) >= 0) {
				j++;
			}
			if (j < format.length()) {
				return format.charAt(j);
			}
		}
		return 's';
	}

	private boolean isFloatingConversion() {
		return "eEfgGaA".indexOf(mConversion) >= 0;
	}

	private boolean isIntegerConversion() {
		return "dioxXuc".indexOf(mConversion) >= 0;
	}

	public String sprintf(double value) {
		if (isIntegerConversion()) {
			// The cast truncates toward zero, so 2.9 with "%d" prints 2.
			return sprintf((long) value);
		}
		String result = String.format(mFormat, value);
		return (mConversion == 'g' || mConversion == 'G') ? stripGeneralZeros(result) : result;
	}

	public String sprintf(long value) {
		if (isFloatingConversion()) {
			return sprintf((double) value);
		}
		Matcher m = INTEGER_PRECISION.matcher(mFormat);
		if (m.find()) {
			// C's precision on an integer is its minimum digit count, which Java's format rejects:
			// the digits are zero-padded first, then set in the field width.
			String digits = String.format("%0" + m.group(3) + m.group(4).replace('i', 'd'), value);
			// Example: "%6.4x" with 255 gives the digits "00ff", set in width 6 as "  00ff"; a "-"
			// flag left-aligns them instead.
			String width = m.group(2).isEmpty() ? "" : (m.group(1).contains("-") ? "-" : "") + m.group(2);
			return mFormat.substring(0, m.start()).replace("%%", "%") + String.format("%" + width + "s", digits)
					+ mFormat.substring(m.end()).replace("%%", "%");
		}
		if (mConversion == 'c') {
			return String.format(mFormat, (int) value);
		}
		// Only a letter after an odd run of percent signs is a conversion, so "%5u" becomes "%5d"
		// while the literal "%%u" is left alone.
		return String.format(mFormat.replaceAll("(?<!%)((?:%%)*%[-#+ 0]*\\d*)[iu]", "$1d"), value);
	}

	public String sprintf(int value) {
		return sprintf((long) value);
	}

	public String sprintf(Object value) {
		if (value instanceof Number) {
			Number number = (Number) value;
			return isIntegerConversion() ? sprintf(number.longValue()) : sprintf(number.doubleValue());
		}
		try {
			return String.format(mFormat, value);
		} catch (IllegalFormatException e) {
			// A format that cannot take the value, such as "%d" with a string, falls back to the
			// value's plain text.
			return String.valueOf(value);
		}
	}

	/** C's %g drops trailing zeros of the fraction, where Java's keeps them. */
	private static String stripGeneralZeros(String s) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isDigit(c)) {
				int start = i;
				while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) {
					i++;
				}
				String number = s.substring(start, i);
				// Only digit runs holding a dot lose trailing zeros: "1.50000e+10" becomes
				// "1.5e+10" and "2.00000" becomes "2".
				if (number.indexOf('.') >= 0) {
					number = number.replaceAll("0+$", "");
					if (number.endsWith(".")) {
						number = number.substring(0, number.length() - 1);
					}
				}
				sb.append(number);
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}
}
