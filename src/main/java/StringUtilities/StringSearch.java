/*
 * Counts double-quote characters and halves the count, so an unpaired last quote is ignored and
 * null gives zero.
 */
package StringUtilities;

public final class StringSearch {

	private StringSearch() {
	}

	/** How many phrases the string holds in double quotes: "a b" c "d" holds two. */
	public static int getNumberOfQuotedPhrases(String s) {
		if (s == null) {
			return 0;
		}
		int quotes = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '"') {
				quotes++;
			}
		}
		return quotes / 2;
	}
}
