/*
 * Walks the string once, collecting characters into the current piece and closing it at unquoted
 * whitespace.
 */
package StringUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a string at whitespace, keeping together what stands between two quote characters; the
 * quotes themselves are dropped. For example a "b c" d gives a, b c and d.
 */
public class SplitQuoted {

	private final char mQuote;

	public SplitQuoted(char quote) {
		mQuote = quote;
	}

	/** The pieces, in order, in a list that the caller may change. */
	public List<String> split(String s) {
		// A null string gives an empty list.
		List<String> pieces = new ArrayList<String>();
		if (s == null) {
			return pieces;
		}
		StringBuilder current = new StringBuilder();
		boolean inQuotes = false;
		boolean hasPiece = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == mQuote) {
				inQuotes = !inQuotes;
				// Marking a piece at each quote keeps an empty quoted pair as an empty piece. An
				// unclosed quote swallows the rest of the string, whitespace included.
				hasPiece = true;
			} else if (!inQuotes && Character.isWhitespace(c)) {
				if (hasPiece) {
					pieces.add(current.toString());
					current.setLength(0);
					hasPiece = false;
				}
			} else {
				current.append(c);
				hasPiece = true;
			}
		}
		if (hasPiece) {
			pieces.add(current.toString());
		}
		return pieces;
	}
}
