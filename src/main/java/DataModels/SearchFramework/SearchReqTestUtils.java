/*
 * Matches text against a wildcard pattern by recursive backtracking, after lowering the case of
 * both strings.
 */
package DataModels.SearchFramework;

/**
 * Tests of search values against search patterns.
 */
public final class SearchReqTestUtils {

    private SearchReqTestUtils() {
    }

    /**
     * True when the whole input matches the pattern, in any case: '*' stands for any run of
     * characters, '?' for any one, and a backslash makes the character after it stand for itself.
     */
    public static boolean runWildCardTest(String pattern, String input) {
        if (pattern == null || input == null) {
            return false;
        }
        // Lowering both strings makes "ABC" match "a?c"; a null on either side gives false, never
        // a match.
        return matches(pattern.toLowerCase(), 0, input.toLowerCase(), 0);
    }

    private static boolean matches(String pattern, int p, String input, int i) {
        while (p < pattern.length()) {
            char c = pattern.charAt(p);
            if (c == '*') {
                // A run of stars acts as one star. A trailing run matches whatever input is left;
                // otherwise each start position from i to the end is tried for the rest of the
                // pattern. For "a*c" against "abbc", the rest "c" is tried at b, at b again, then
                // at c, which succeeds.
                while (p < pattern.length() && pattern.charAt(p) == '*') {
                    p++;
                }
                if (p == pattern.length()) {
                    return true;
                }
                for (int start = i; start <= input.length(); start++) {
                    if (matches(pattern, p, input, start)) {
                        return true;
                    }
                }
                return false;
            }
            // From here every pattern character consumes one input character, so running out of
            // input fails the match.
            if (i >= input.length()) {
                return false;
            }
            // A backslash makes the next character compare literally, even '*' or '?'. A backslash
            // that ends the pattern is compared as a backslash.
            if (c == '\\' && p + 1 < pattern.length()) {
                c = pattern.charAt(++p);
            } else if (c == '?') {
                p++;
                i++;
                continue;
            }
            if (c != input.charAt(i)) {
                return false;
            }
            p++;
            i++;
        }
        // The pattern is used up, so the match holds only if the input is used up too.
        return i == input.length();
    }
}
