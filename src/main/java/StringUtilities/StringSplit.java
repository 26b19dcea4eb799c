/*
 * All split and setSplit variants go through one scanner. It cuts at each literal delimiter and
 * can trim the pieces or drop empty ones.
 */
package StringUtilities;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Splits a string at each occurrence of a literal delimiter.
 */
public final class StringSplit {

	private StringSplit() {
	}

	/** Splits at every delimiter, keeping empty pieces. A null string gives an empty list. */
	public static List<String> split(String s, String delimiter) {
		return split(s, delimiter, false, false);
	}

	public static List<String> split(String s, String delimiter, boolean trim) {
		return split(s, delimiter, trim, false);
	}

	/**
	 * @param trim trims each piece
	 * @param skipEmpty leaves out the pieces that are empty (after trimming)
	 */
	public static List<String> split(String s, String delimiter, boolean trim, boolean skipEmpty) {
		List<String> result = new ArrayList<String>();
		if (s == null) {
			return result;
		}
		int start = 0;
		while (true) {
			// An empty delimiter never matches, so the whole string comes back as one piece.
			int end = delimiter.length() == 0 ? -1 : s.indexOf(delimiter, start);
			String piece = (end < 0) ? s.substring(start) : s.substring(start, end);
			if (trim) {
				piece = piece.trim();
			}
			// Without skipEmpty, "a,,b" gives a, "" and b. A trailing "," gives a last empty
			// piece, and "" gives one empty piece.
			if (!skipEmpty || piece.length() > 0) {
				result.add(piece);
			}
			if (end < 0) {
				return result;
			}
			start = end + delimiter.length();
		}
	}

	/**
	 * The distinct pieces in first-seen order, leaving out empty ones (so an empty string gives an
	 * empty set); pieces are not trimmed.
	 */
	public static Set<String> setSplit(String s, String delimiter) {
		return setSplit(s, delimiter, false, true);
	}

	public static Set<String> setSplit(String s, String delimiter, boolean trim, boolean skipEmpty) {
		// The linked set drops repeats while keeping the order in which pieces first appeared.
		return new LinkedHashSet<String>(split(s, delimiter, trim, skipEmpty));
	}
}
